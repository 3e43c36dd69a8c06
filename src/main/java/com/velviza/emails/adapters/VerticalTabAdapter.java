/*
 * Draws a vertical list of tab labels, one tablet_action_row per String. It highlights the row
 * whose position matches the checked item of the given ListView. In email mode, the labels Inbox,
 * Drafts and Sent get matching icons and the icon view is made visible.
 */
package com.velviza.emails.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.emails.R;

import java.util.List;

public class VerticalTabAdapter extends ArrayAdapter<String>{
	
	Context context;
	List<String> tabOptions;
	/**
	 * Read in every getView call for its checked position, so the highlight moves only when rows
	 * are rebound.
	 */
	ListView lvTabletActions;
	boolean isFromEmail;
	public VerticalTabAdapter(Context context, int resource,
			List<String> tabOptions, boolean isFromEmail, ListView lvTabletActions) {
		super(context, resource, tabOptions);
		this.tabOptions = tabOptions;
		this.context = context;
		this.isFromEmail = isFromEmail;
		this.lvTabletActions = lvTabletActions;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Rows are recycled, but child views are looked up again on each call because no holder is
		// cached.
		if (convertView == null)
			vi = LayoutInflater.from(context).inflate(
					R.layout.tablet_action_row, parent, false);
		TextView tvActionName = (TextView) vi.findViewById(R.id.tv_action_name);
		ImageView ivActionImage = (ImageView)vi.findViewById(R.id.iv_action_image);
		String actionName =  tabOptions.get(position);
		tvActionName.setText(actionName);
		// Other labels in email mode keep whatever image the inflated or recycled row already had.
		if(isFromEmail){
			if("Inbox".equals(actionName)){
				ivActionImage.setImageResource(R.drawable.ic_inbox_black);
			}else if("Drafts".equals(actionName)){
				ivActionImage.setImageResource(R.drawable.ic_draft_black);
			}else if("Sent".equals(actionName)){
				ivActionImage.setImageResource(R.drawable.ic_sent_black);
			}
			ivActionImage.setVisibility(View.VISIBLE);
		}
		
		// The selected row is tinted with the primary color and all others gray; both branches
		// run, so recycled rows lose stale tinting.
		if(lvTabletActions.getCheckedItemPosition() == position){
			ivActionImage.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
			tvActionName.setTextColor(context.getResources().getColor(R.color.primary));
		} else{
			ivActionImage.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
			tvActionName.setTextColor(Color.GRAY);
		} 
		
		return vi;

	}

}
