/*
 * Renders search results, each a String record, into list_item_row rows with six text slots and a
 * left icon. The constructor reads colors, privilege data and a reference-id key from
 * RenderHelper. When AppCommonUtil reports a list layout for the object id, it also resolves a
 * layout string through two maps. getView converts each record into JSONObject entries, through
 * MobileViews when that string exists and through AppUtil otherwise, reusing the listHelper field
 * as the buffer. Entries 0 to 5 fill the slots, and entries 6 and 7 give the row's background and
 * text colors. swapList replaces the records and triggers a rebind.
 */
package com.velviza.emails.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MobileViews;
import com.velviza.common.RenderHelper;
import com.velviza.emails.R;
import com.velviza.listener.ListClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <h1>SearchListAdapter</h1> The SearchListAdapter which is used when to render
 * search result values in multiple rows.
 * 
 */
public class SearchListAdapter extends BaseAdapter {
	protected Context context;
	protected List<String> objectList;
	/**
	 * Stays hidden when no RenderHelper is given.
	 */
	private boolean itemTopRightVisibility = false;
	/**
	 * The three color fields hold 0 when unset, and getView treats 0 as "keep the default", so a
	 * color whose int value is 0 cannot be chosen.
	 */
	private int itemTopRightColor;
	private int itemBottomLeftColor;
	private int itemBottomRightColor;
	/**
	 * The constructor adds objectId under the key "objectId" before this Bundle reaches
	 * ListClickListener and setCustomerIcon.
	 */
	private Bundle privilegeData;
	private RenderHelper renderHelper;
	private String activityType;
	private AppUtil appUtil = null;
	/**
	 * Reassigned on every getView to whatever the fill call returns; getView then reads indexes 0
	 * through 7.
	 */
	private List<JSONObject> listHelper; // For each row of the list.
	private long objectId = 0;
	private String objectRefIdKey;
	private AppCommonUtil commonUtil;
	/**
	 * Stays null when no list layout applies or either map lacks the key, and null selects the
	 * AppUtil path in getView.
	 */
	private String webLayout;

	/**
	 * Initialize all the required values which is needed to render list items.
	 * 
	 * @param context
	 *            - Context of the Activity.
	 * @param objectList
	 *            - List of objects retrieved from server.
	 * @param renderHelper
	 *            - to get List inflation criteria's.
	 * @param mobileView
	 *            - key of the mobile view whose layout is used, if available.
	 */
	public SearchListAdapter(Context context, List<String> objectList, long objectId, String activityType,
			RenderHelper renderHelper, String mobileView) {
		this.context = context;
		this.objectList = objectList;
		this.objectId = objectId;
		this.activityType = activityType;
		this.renderHelper = renderHelper;
		commonUtil = new AppCommonUtil(context);
		if (renderHelper != null) {
			this.itemTopRightVisibility = renderHelper.getListTopRightItemVisibility();
			this.itemTopRightColor = renderHelper.getListTopRightColor();
			this.itemBottomLeftColor = renderHelper.getListBottomLeftColor();
			this.itemBottomRightColor = renderHelper.getListBottomRightColor();
			this.privilegeData = renderHelper.getPrivilegeInfo();
			this.objectRefIdKey = renderHelper.getObjectRefIdKey();
			// Two-step lookup: the mobileView key gives a view id in the view-setting map, and
			// that id gives the layout in the mobile-view map. Example: "m1" maps to "v7", and
			// "v7" is present, so webLayout is set; if "m1" is absent, viewId keeps its initial
			// value.
			if(commonUtil.isListLayoutAvailable(objectId)){
				String viewId="";
				Map<String,String> listLayout = renderHelper.getViewSetting();
				Map<String, String> mobileLayout = renderHelper.getMobileViewList();
				// listLayout is used without a null check, so RenderHelper must return a
				// view-setting map whenever a list layout exists.
				if(listLayout.containsKey(mobileView)){
					viewId = listLayout.get(mobileView);
				}
				if(mobileLayout!=null && mobileLayout.size()>0 && mobileLayout.containsKey(viewId)){
					webLayout = mobileLayout.get(viewId);
				}
			}
		}
		if (privilegeData != null) {
			privilegeData.putLong("objectId", objectId);
		}
		// The capacity of 4 is only a sizing hint; the list starts empty and is filled by the
		// calls in getView.
		listHelper = new ArrayList<JSONObject>(4);
		appUtil = new AppUtil(context);
	}

	@Override
	public int getCount() {
		// Requires a non-null objectList.
		return objectList.size();
	}

	@Override
	public Object getItem(int i) {
		return objectList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * swapping the list when item deleted from list.
	 * 
	 * @param objectList
	 *            - List of objects retrieved from server.
	 */
	public void swapList(List<String> objectList) {
		this.objectList = objectList;
		// The AdapterView then calls getCount and getView again against the new list.
		notifyDataSetChanged();
	}

	/**
	 * Getting the value type from the JSON will be completed and it assigned to
	 * the views. (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder listHolder = new ViewHolder();

		// Slot lookups, top-right visibility, base colors and listeners are set only on fresh
		// inflation; recycled rows get them back through the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_item_row, viewGroup, false);
			listHolder.tvField1 = (TextView) view.findViewById(R.id.item_top_left);
			listHolder.tvField2 = (TextView) view.findViewById(R.id.item_top_right);
			listHolder.tvField3 = (TextView) view.findViewById(R.id.item_center_left);
			listHolder.tvField4 = (TextView) view.findViewById(R.id.item_center_right);
			listHolder.tvField5 = (TextView) view.findViewById(R.id.item_bottom_left);
			listHolder.tvField6 = (TextView) view.findViewById(R.id.item_bottom_right);
			listHolder.rlFieldContainer4 = (RelativeLayout) view.findViewById(R.id.rl_top_right_container);
			listHolder.ivAction1 = (ImageView) view.findViewById(R.id.list_left_icon);
			view.setTag(listHolder);
			if (itemTopRightVisibility) {
				listHolder.tvField2.setVisibility(View.VISIBLE);
				listHolder.rlFieldContainer4.setVisibility(View.VISIBLE);
			} else {
				listHolder.tvField2.setVisibility(View.GONE);
				listHolder.rlFieldContainer4.setVisibility(View.GONE);
			}

			// 0 means no color is configured, so the layout's own text color stays.
			if (itemTopRightColor != 0) {
				listHolder.tvField2.setTextColor(itemTopRightColor);
			}
			if (itemBottomLeftColor != 0) {
				listHolder.tvField5.setTextColor(itemBottomLeftColor);
			}
			if (itemBottomRightColor != 0) {
				listHolder.tvField6.setTextColor(itemBottomRightColor);
			}
			// Only the bottom-left and bottom-right slots get the listener, and only when objectId
			// has no list layout.
			if (privilegeData != null && !commonUtil.isListLayoutAvailable(objectId)) {
				ListClickListener listClickListener = new ListClickListener(context, privilegeData, renderHelper, null);
				listHolder.tvField5.setOnClickListener(listClickListener);
				listHolder.tvField6.setOnClickListener(listClickListener);
			}
		} else {
			listHolder = (ViewHolder) view.getTag();
		}
		String data = (String) getItem(i);
		// MobileViews is used only when a list layout exists and webLayout was resolved. A list
		// layout whose lookup failed still takes the AppUtil path.
		if(commonUtil.isListLayoutAvailable(objectId) && webLayout!=null){
			MobileViews mobileViews = new MobileViews(context);
			listHelper = mobileViews.getMobileListView(webLayout, data, listHelper, objectId, objectRefIdKey);
		} else{
		listHelper = appUtil.getListValues(listHelper, data, String.valueOf(objectId), activityType, objectRefIdKey);
		}
		JSONObject item1 = null;
		JSONObject item2 = null;
		JSONObject item3 = null;
		JSONObject item4 = null;
		JSONObject item5 = null;
		JSONObject item6 = null;
		JSONObject item7 = null;
		JSONObject item8 = null;
		int bgColor = 0;
		int textColor = 0;
		// The fill call must yield at least eight entries, or these reads throw
		// IndexOutOfBoundsException; a null entry just blanks its slot.
		item1 = listHelper.get(0);
		item2 = listHelper.get(1);
		item3 = listHelper.get(2);
		item4 = listHelper.get(3);
		item5 = listHelper.get(4);
		item6 = listHelper.get(5);
		item7 = listHelper.get(6);
		item8 = listHelper.get(7);
		// A missing key or non-int value makes getInt throw. The exception is logged and the color
		// stays 0, giving a white background or default text colors. If bgColor reads fine and
		// textColor fails, bgColor keeps its value.
		try {
			if (item7 != null) {
				bgColor = item7.getInt("bgColor");
			}
			if (item8 != null) {
				textColor = item8.getInt("textColor");
			}
		} catch (Exception exc) {
			Log.d("ListAdapter", "bindView: " + exc.getMessage());
		}
		// The icon is hidden first so a recycled row never shows the previous record's icon; it
		// shows again only if item1 asks for it.
		listHolder.ivAction1.setVisibility(View.GONE);
		if (item1 != null) {
			
			if(item1.optBoolean("isListLeftIconVisible")){
				listHolder.ivAction1.setImageResource(item1.optInt("listLeftIconRes"));
				listHolder.ivAction1.setVisibility(View.VISIBLE);
			}
			listHolder.tvField1.setText(item1.optString("value"));
			commonUtil.setCustomerIcon(context, listHolder.tvField1,item1, objectId, privilegeData, renderHelper);
		} else {
			listHolder.tvField1.setText("");
		}
		if (item2 != null) {
			listHolder.tvField2.setText(item2.optString("value"));
			commonUtil.setCustomerIcon(context, listHolder.tvField2,item2, objectId, privilegeData, renderHelper);
		} else {
			listHolder.tvField2.setText("");
		}
		if (item3 != null) {
			// With a list layout but no webLayout, a non-empty third value gets the customers
			// drawable with 5 px padding and skips setCustomerIcon. Otherwise drawables are
			// cleared before setCustomerIcon runs, so a recycled row drops its earlier icon.
			if(commonUtil.isListLayoutAvailable(objectId) && webLayout==null &&
					item3.optString("value")!=null && !"".equals(item3.optString("value"))){
				listHolder.tvField3.setText(item3.optString("value"));
				listHolder.tvField3.setCompoundDrawablePadding(5);
				listHolder.tvField3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_customers,0, 0, 0);
			} else{
			listHolder.tvField3.setText(item3.optString("value"));
			listHolder.tvField3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			commonUtil.setCustomerIcon(context, listHolder.tvField3,item3, objectId, privilegeData, renderHelper);
			}
		} else {
			listHolder.tvField3.setText("");
		}
		if (item4 != null) {
			listHolder.tvField4.setText(item4.optString("value"));
			commonUtil.setCustomerIcon(context, listHolder.tvField4,item4, objectId, privilegeData, renderHelper);
		} else {
			listHolder.tvField4.setText("");
		}
		if (item5 != null) {
			listHolder.tvField5.setTag(item5);
			listHolder.tvField5.setText(item5.optString("value"));
			commonUtil.setCustomerIcon(context, listHolder.tvField5,item5, objectId, privilegeData, renderHelper);
		} else {
			// The tag is cleared along with the text so a recycled row keeps no earlier entry on
			// this slot.
			listHolder.tvField5.setTag(null);
			listHolder.tvField5.setText("");
		}
		if (item6 != null) {
			listHolder.tvField6.setTag(item6);
			listHolder.tvField6.setText(item6.optString("value"));
			commonUtil.setCustomerIcon(context, listHolder.tvField6,item6, objectId, privilegeData, renderHelper);
		} else {
			listHolder.tvField6.setTag(null);
			listHolder.tvField6.setText("");
		}
		// The background is set for every row, so recycled rows never keep an earlier color.
		if (bgColor == 0) {
			view.setBackgroundColor(Color.WHITE);
		} else {
			view.setBackgroundColor(bgColor);
		}
		// Text colors are reset only when the row was not built from webLayout; on that path, the
		// colors set at inflation are left as they are.
		if(!commonUtil.isListLayoutAvailable(objectId) || webLayout==null){
		// Example: with textColor 0 and only itemBottomLeftColor configured, all slots are black
		// except tvField5. Any non-zero textColor overrides all six slots, configured colors
		// included.
		if (textColor == 0) {
			listHolder.tvField1.setTextColor(Color.BLACK);
			listHolder.tvField2.setTextColor(itemTopRightColor != 0 ? itemTopRightColor : Color.BLACK);
			listHolder.tvField3.setTextColor(Color.BLACK);
			listHolder.tvField4.setTextColor(Color.BLACK);
			listHolder.tvField5.setTextColor(itemBottomLeftColor != 0 ? itemBottomLeftColor : Color.BLACK);
			listHolder.tvField6.setTextColor(itemBottomRightColor != 0 ? itemBottomRightColor : Color.BLACK);
		} else {
			listHolder.tvField1.setTextColor(textColor);
			listHolder.tvField2.setTextColor(textColor);
			listHolder.tvField3.setTextColor(textColor);
			listHolder.tvField4.setTextColor(textColor);
			listHolder.tvField5.setTextColor(textColor);
			listHolder.tvField6.setTextColor(textColor);
		}
		}
		return view;
	}

	/**
	 * Protected so subclasses can reuse the holder; this class's getView never sets
	 * rlFieldContainer2 or rlFieldContainer3.
	 */
	protected class ViewHolder {
		RelativeLayout rlFieldContainer2;
		RelativeLayout rlFieldContainer3;
		RelativeLayout rlFieldContainer4;
		public TextView tvField1;
		public TextView tvField2;
		public TextView tvField3;
		public TextView tvField4;
		public TextView tvField5;
		public TextView tvField6;
		public ImageView ivAction1;
	}
}
