package com.velviza.emails.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.data.NavigationItem;

import java.util.ArrayList;

/**
 * One drawer section of the home page: an icon and a name per app or activity, the checked item
 * highlighted. Each cell is inflated from the given layout; its first ImageView gets the icon and
 * its first TextView the name.
 */
public class GridViewListAdapter extends BaseAdapter {

    private final VelvizaHomePage context;
    private final int resourceId;
    private final ArrayList<NavigationItem> items;

    public GridViewListAdapter(VelvizaHomePage context, int resourceId, ArrayList<NavigationItem> items) {
        this.context = context;
        this.resourceId = resourceId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public NavigationItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = findFirst(convertView, ImageView.class);
            holder.tvName = findFirst(convertView, TextView.class);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NavigationItem item = items.get(position);
        int highlight = AppCommonUtil.getColor(context, R.color.primary);
        if (holder.ivIcon != null) {
            if (item.getListIcon() != 0) {
                holder.ivIcon.setImageResource(item.getListIcon());
            } else {
                holder.ivIcon.setImageDrawable(null);
            }
            if (item.isChecked()) {
                holder.ivIcon.setColorFilter(highlight);
            } else {
                holder.ivIcon.clearColorFilter();
            }
        }
        if (holder.tvName != null) {
            holder.tvName.setText(item.getName());
            holder.tvName.setTextColor(item.isChecked() ? highlight : Color.DKGRAY);
        }
        convertView.setActivated(item.isChecked());
        convertView.setSelected(item.isChecked());
        return convertView;
    }

    /**
     * The first view of the given class in view's tree, depth first, or null.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                T found = findFirst(group.getChildAt(index), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
