/*
 * Shows a list of ObjectViewData entries as label/value rows. Each row is inflated from
 * view_object_component once, and its child views are cached in a ViewHolder kept as the row's
 * tag. On first inflation, getView stacks the label above the value area with weights 1 and 2 and
 * zeroes their side padding. It also points both action icons and the value text at the one shared
 * OnViewPageActionClick. Each bind then runs setViewComponentData, which tags the clickable views
 * with the row's data object and shows the call and SMS icons only for non-blank Phone values.
 */
package com.velviza.emails.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ObjectViewData;
import com.velviza.common.OnViewPageActionClick;
import com.velviza.emails.R;

import java.util.List;

public class ObjectViewContactAdapter extends BaseAdapter {

	private Context context;
	private List<ObjectViewData> objectViewDataList;
	/**
	 * One listener instance serves every row; it tells rows apart by the ObjectViewData set as the
	 * clicked view's tag.
	 */
	private OnViewPageActionClick onViewPageActionClick;
	private int padding;

	public ObjectViewContactAdapter(Context context, List<ObjectViewData> objectViewDataList,
			OnViewPageActionClick onViewPageActionClick) {
		super();
		this.context = context;
		this.objectViewDataList = objectViewDataList;
		this.onViewPageActionClick = onViewPageActionClick;
		padding = (int) new AppCommonUtil(context).convertDpValueToPx(context,16);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the AdapterView shows no rows.
		return objectViewDataList != null ? objectViewDataList.size() : 0;
	}

	public Object getItem(int position) {
		return objectViewDataList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids match rows only while the list order is
		// unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Layout changes and listener wiring happen only on fresh inflation; recycled rows keep
		// them, so binding restores only per-row state.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_object_component, parent, false);
			LinearLayout llValueContainer = (LinearLayout) convertView.findViewById(R.id.ll_value_container);
			// With vertical orientation and weights 1 and 2, spare height is split one third to
			// the label and two thirds to the value container.
			llValueContainer.setOrientation(LinearLayout.VERTICAL);
			View labelContainer = llValueContainer.findViewById(R.id.tv_label);
			RelativeLayout rlValueContainer = (RelativeLayout) convertView.findViewById(R.id.rl_value_container);
			labelContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			rlValueContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
			labelContainer.setPadding(0,labelContainer.getPaddingTop(),0, labelContainer.getPaddingBottom());
			rlValueContainer.setPadding(0,rlValueContainer.getPaddingTop(),0, rlValueContainer.getPaddingBottom());
				initComponentViews(convertView, viewHolder);
				setOnClickListerner(viewHolder, onViewPageActionClick);
				// The holder rides on the row's tag so the else branch recovers it without calling
				// findViewById again.
				convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ObjectViewData objectViewData = objectViewDataList.get(position);
		// A null entry skips binding, so the row keeps the content from its previous use.
		if (objectViewData != null && viewHolder != null) {
			setViewComponentData(viewHolder, objectViewData);
		}

		return convertView;
	}

	private void initComponentViews(View convertView, ViewHolder viewHolder) {
		viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
		viewHolder.rlActionContainer =convertView.findViewById(R.id.rl_action_container);
		viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
		viewHolder.ivAction1 = (ImageView) convertView.findViewById(R.id.iv_action_1);
		viewHolder.ivAction2 = (ImageView) convertView.findViewById(R.id.iv_action_2);
	}

    private void setOnClickListerner(ViewHolder viewHolder, OnViewPageActionClick onViewPageActionClick){
		viewHolder.ivAction1.setOnClickListener(onViewPageActionClick);
		viewHolder.ivAction2.setOnClickListener(onViewPageActionClick);
        viewHolder.tvValue.setOnClickListener(onViewPageActionClick);
    }

    private void setViewComponentData(ViewHolder viewHolder, ObjectViewData viewDataObject){
        viewHolder.tvLabel.setText(viewDataObject.getLabelName());
		final String value = viewDataObject.getValue();
		viewHolder.tvValue.setVisibility(View.VISIBLE);
		// setOnClickListener made the value clickable at inflation; this resets it for each row
		// from isHasClick.
		viewHolder.tvValue.setClickable(viewDataObject.isHasClick());
		viewHolder.tvValue.setTextColor(viewDataObject.getValueColor());
		// OnViewPageActionClick receives only the clicked view, so the tag carries the row's data
		// to it.
		viewHolder.tvValue.setTag(viewDataObject);
		viewHolder.tvValue.setText(value);
		viewHolder.tvLabel.setTextColor(Color.GRAY);
		String actionType = viewDataObject.getActionType();
		// Example: Phone with value "12345" shows the call icon, plus the SMS icon when
		// isSMSEnabled is true. Phone with a value of spaces trims to empty and hides both icons.
		if("Phone".equals(actionType) && (!"".equals(value.trim()))){
			viewHolder.rlActionContainer.setVisibility(View.VISIBLE);
			viewHolder.ivAction1.setVisibility(View.VISIBLE);
			viewHolder.ivAction1.setImageResource(R.drawable.ic_action_call);
			viewHolder.ivAction1.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
			viewHolder.ivAction1.setTag(viewDataObject);
			if(viewDataObject.isSMSEnabled()){
				viewHolder.ivAction2.setVisibility(View.VISIBLE);
				viewHolder.ivAction2.setTag(viewDataObject);
				viewHolder.ivAction2.setImageResource(R.drawable.ic_action_sms);
				viewHolder.ivAction2.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
			} else {
				// This is hidden explicitly because a recycled row may still show the SMS icon of
				// an earlier row.
				viewHolder.ivAction2.setVisibility(View.GONE);
			}
		} else{
			// Both icons are hidden here so a recycled row never carries icons over from an
			// earlier Phone row.
			viewHolder.ivAction1.setVisibility(View.GONE);
			viewHolder.ivAction2.setVisibility(View.GONE);
		}
    }

	private class ViewHolder {

	    View rlActionContainer;
		TextView tvLabel;
		TextView tvValue;
		ImageView ivAction1;
		ImageView ivAction2;
	}
	
}
