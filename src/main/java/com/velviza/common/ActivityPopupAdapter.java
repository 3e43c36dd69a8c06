package com.velviza.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.emails.R;
import com.velviza.emails.data.ActivityPopupItems;

/**
 * This class is adapter class for the list of Activity objects have view details
 */
public class ActivityPopupAdapter extends ArrayAdapter {

    /**
     * Kept so each row can inflate its own view in getView.
     */
    private LayoutInflater inflater;

    /**
     * Kept from the constructor to load each row's icon.
     */
    private Context context;

    /**
     * Constructor with specific parameters
     * @param context - specified the context.
     * @param nameIdArray - specify the details.
     */
	public ActivityPopupAdapter(Context context, ActivityPopupItems[] nameIdArray) {
		super(context, R.layout.activity_by_apps_popup, nameIdArray);
        inflater = LayoutInflater.from(context);
        this.context = context;
	}

    /**
     * The method specifies each list object of the list
     * @param position - specifies the position
     * @param convertView - specifies the view
     * @param parent - specifies the group of the view
     * @return - return the view
     */
	@Override
    @NonNull
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		ViewHolder mViewHolder;
		// Recycled rows reuse the ViewHolder stored as the tag. findViewById runs only when a row
		// view is first inflated.
		if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_by_apps_popup, null);
            mViewHolder = new ViewHolder();
            mViewHolder.appName = (TextView)convertView.findViewById(R.id.tv_by_apps);
            convertView.setTag(mViewHolder);
        } else {
        	mViewHolder = (ViewHolder)convertView.getTag();
        }
		ActivityPopupItems activityItems = (ActivityPopupItems) getItem(position);
        if (activityItems != null) {
            mViewHolder.appName.setText(activityItems.getModifiedName());
            Drawable img = AppCommonUtil.getDrawable(context, activityItems.getDrawable());
            // setCompoundDrawables draws with the bounds already on the drawable, so they must be
            // set first. 48 is in pixels, not density-independent units.
            img.setBounds( 0, 0, 48, 48 );
            mViewHolder.appName.setCompoundDrawables( img, null, null, null );
        }
        return (convertView);
    }

    /**
     * this class is holder class for this adapter
     *
     */
    class ViewHolder {
        TextView appName;
    }
} // end of ActivityPopupAdapter class
