/*
 * Shows up to four configured fields per cursor row and replaces both row-building methods of the
 * base list adapter. The constructor passes no RenderHelper upward, so none of the base display
 * settings apply; it takes the first four ListHelper entries as field definitions and resolves the
 * currency symbol for the user's currency code. newView hides the slot of each missing field and
 * colors each present one, and bindView parses the row's object_data JSON and hands each present
 * field, with its customAttributes array, to AppUtil.setValue.
 */
package com.velviza.emails.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CurrencySymbol;
import com.velviza.common.ListHelper;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListLayoutAdapter extends ListAdapter {
    /**
     * Field definitions by list position; null when the list is shorter, which hides that slot.
     */
    private ListHelper field1;
    private ListHelper field2;
    private ListHelper field3;
    private ListHelper field4;
    private String currencySymbol;

    public ListLayoutAdapter(Context context, Cursor c, long objectId, final List<ListHelper> list) {
        super(context, c, false, objectId, null, null,null);
        field1 = getItemAtPosition(0, list);
        field2 = getItemAtPosition(1, list);
        field3 = getItemAtPosition(2, list);
        field4 = getItemAtPosition(3, list);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        currencySymbol = CurrencySymbol.currnecyMap.get(defaultConstants.getUserData().getCurrencyCode());
    }

    /**
     * Returns the entry at index, or null when the index is past the end, so a list of two entries
     * gives two fields and two nulls.
     */
    private ListHelper getItemAtPosition(int index, List<ListHelper> listHelper) {
        ListHelper listHelp = null;
        try {
            listHelp = listHelper.get(index);
        } catch (IndexOutOfBoundsException indexOutOfBoundException) {
            // fewer fields configured; this position stays empty
        }

        return listHelp;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
        holder.tvField1 = (TextView) v.findViewById(R.id.item_top_left);
        holder.tvField2 = (TextView) v.findViewById(R.id.item_top_right);
        // Here the third and fourth holder fields go to the bottom-left and bottom-right views,
        // not to the center views the base adapter uses for those slots; the center views are left
        // untouched.
        holder.tvField3 = (TextView) v.findViewById(R.id.item_bottom_left);
        holder.tvField4 = (TextView) v.findViewById(R.id.item_bottom_right);
        holder.rlFieldContainer2 = (RelativeLayout) v.findViewById(R.id.rl_top_right_container);
        holder.rlFieldContainer3 = (RelativeLayout) v.findViewById(R.id.rl_bottom_left_container);
        holder.rlFieldContainer4 = (RelativeLayout) v.findViewById(R.id.rl_bottom_right_container);
        v.setTag(holder);
        // getColor on a field gives a color resource id, resolved here once per new row. The field
        // set never changes after construction, so bindView never changes visibility or color.
        if (field4 == null) {
            holder.rlFieldContainer4.setVisibility(View.GONE);
        } else {
            holder.tvField4.setTextColor(context.getResources().getColor(field4.getColor()));
            holder.rlFieldContainer4.setVisibility(View.VISIBLE);
        }
        if (field3 == null) {
            holder.rlFieldContainer3.setVisibility(View.GONE);
        } else {
            holder.tvField3.setTextColor(context.getResources().getColor(field3.getColor()));
            holder.rlFieldContainer3.setVisibility(View.VISIBLE);
        }
        if (field2 == null) {
            holder.rlFieldContainer2.setVisibility(View.GONE);
        } else {
            holder.tvField2.setTextColor(context.getResources().getColor(field2.getColor()));
            holder.rlFieldContainer2.setVisibility(View.VISIBLE);
        }

        // The top-left field hides only its text view, since the holder has no container for it.
        if (field1 == null) {
            holder.tvField1.setVisibility(View.GONE);
        } else {
            holder.tvField1.setTextColor(context.getResources().getColor(field1.getColor()));
            holder.tvField1.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
        ViewHolder holder = (ViewHolder) v.getTag();
        String detailData = c.getString(c.getColumnIndex("object_data"));
        JSONObject detailObject = null;
        JSONArray customAttribute = null;
        // customAttributes is optional; optJSONArray gives null when it is absent or not an array,
        // and that null is passed on to setValue.
        try {
            detailObject = new JSONObject(detailData);
            customAttribute = detailObject.optJSONArray("customAttributes");
        } catch (JSONException e) {
            Log.d("ListLayoutAdapter", "bindView : " + e.getLocalizedMessage());
        }
        // When object_data fails to parse, the exception is logged and no field is written, so the
        // row keeps whatever text its view held before.
        if (detailObject != null) {
            if (field1 != null) {
                AppUtil.setValue(currencySymbol, holder.tvField1, customAttribute, detailObject, field1);
            }
            if (field2 != null) {
                AppUtil.setValue(currencySymbol, holder.tvField2, customAttribute, detailObject, field2);
            }
            if (field3 != null) {
                AppUtil.setValue(currencySymbol, holder.tvField3, customAttribute, detailObject, field3);
            }
            if (field4 != null) {
                AppUtil.setValue(currencySymbol, holder.tvField4, customAttribute, detailObject, field4);
            }
        }

    }
}
