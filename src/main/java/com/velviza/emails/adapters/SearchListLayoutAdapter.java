package com.velviza.emails.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CurrencySymbol;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>SearchListLayoutAdapter</h1> The SearchListLayoutAdapter which is used
 * when to render search result values in one rows.
 * 
 */
public class SearchListLayoutAdapter extends SearchListAdapter {
	private ListHelper field1;
	private ListHelper field2;
	private ListHelper field3;
	private ListHelper field4;
	private String currencySymbol;

	/**
	 * Initialize all the required values which is needed to render list items.
	 * 
	 * @param context
	 *            - Context of the Activity.
	 * @param objectList
	 *            - List of objects retrieved from server.
	 * @param listHelpers
	 *            - Details of the fields shown in the list layout.
	 * @param renderHelper
	 *            - to get List inflation criteria's.
	 */
	public SearchListLayoutAdapter(Context context, List<String> objectList, long objectId,
			List<ListHelper> listHelpers, RenderHelper renderHelper) {
		// activityType and mobileView are passed as null. getView is fully overridden, so the
		// parent's row mapping is not used here.
		super(context, objectList, objectId, null, renderHelper, null);
		// Up to four fields are shown. A missing position yields null, and its view is hidden.
		field1 = getItemAtPosition(0, listHelpers);
		field2 = getItemAtPosition(1, listHelpers);
		field3 = getItemAtPosition(2, listHelpers);
		field4 = getItemAtPosition(3, listHelpers);
		DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// The symbol is null when the user's currency code is not in the map. It is passed to
		// AppUtil.setValue as is.
		currencySymbol = CurrencySymbol.currnecyMap.get(defaultConstants.getUserData().getCurrencyCode());
	}

	/**
	 * Get the details of a field in the list layout.
	 * 
	 * @param fieldPosition
	 *            - Position of the field in the list layout.
	 * @param listHelpers
	 *            - Details of the fields shown in the list layout.
	 */
	private ListHelper getItemAtPosition(int fieldPosition, List<ListHelper> listHelpers) {
		ListHelper listHelper = null;
		try {
			// A position at or past the list size throws, and the method returns null. A null
			// listHelpers would throw a NullPointerException, which is not caught.
			listHelper = listHelpers.get(fieldPosition);
		} catch (IndexOutOfBoundsException e) {
			// the list layout has fewer fields than requested
		}
		return listHelper;
	}

	/**
	 * Getting the value type from the JSON will be completed and it assigned to
	 * the views. (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder listHolder = new ViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
			listHolder.tvField1 = (TextView) convertView.findViewById(R.id.item_top_left);
			listHolder.tvField2 = (TextView) convertView.findViewById(R.id.item_top_right);
			listHolder.tvField3 = (TextView) convertView.findViewById(R.id.item_bottom_left);
			listHolder.tvField4 = (TextView) convertView.findViewById(R.id.item_bottom_right);
			listHolder.rlFieldContainer2 = (RelativeLayout) convertView.findViewById(R.id.rl_top_right_container);
			listHolder.rlFieldContainer3 = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_left_container);
			listHolder.rlFieldContainer4 = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_right_container);
			convertView.setTag(listHolder);
			// Colours and visibility are set only at inflation, because the four fields are fixed
			// for the adapter. getColor() here is a colour resource id.
			if (field4 == null) {
				listHolder.rlFieldContainer4.setVisibility(View.GONE);
			} else {
				listHolder.tvField4.setTextColor(context.getResources().getColor(field4.getColor()));
				listHolder.rlFieldContainer4.setVisibility(View.VISIBLE);
			}
			if (field3 == null) {
				listHolder.rlFieldContainer3.setVisibility(View.GONE);
			} else {
				listHolder.tvField3.setTextColor(context.getResources().getColor(field3.getColor()));
				listHolder.rlFieldContainer3.setVisibility(View.VISIBLE);
			}
			if (field2 == null) {
				listHolder.rlFieldContainer2.setVisibility(View.GONE);
			} else {
				listHolder.tvField2.setTextColor(context.getResources().getColor(field2.getColor()));
				listHolder.rlFieldContainer2.setVisibility(View.VISIBLE);
			}
			if (field1 == null) {
				listHolder.tvField1.setVisibility(View.GONE);
			} else {
				listHolder.tvField1.setTextColor(context.getResources().getColor(field1.getColor()));
				listHolder.tvField1.setVisibility(View.VISIBLE);
			}
		} else {
			listHolder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject;
		String data = (String) getItem(position);
		jsonObject = null;
		JSONArray customFields = null;
		try {
			// Each row is a JSON string parsed on every bind. On a parse failure the field texts
			// are not updated.
			jsonObject = new JSONObject(data);
			// customAttributes is optional. When it is absent, null is passed to setValue.
			customFields = jsonObject.optJSONArray("customAttributes");
		} catch (JSONException exception) {
			Log.d("ListLayoutAdapter", "bindView : " + exception.getLocalizedMessage());
		}
		if (jsonObject != null) {
			if (field1 != null) {
				AppUtil.setValue(currencySymbol, listHolder.tvField1, customFields, jsonObject, field1);
			}
			if (field2 != null) {
				AppUtil.setValue(currencySymbol, listHolder.tvField2, customFields, jsonObject, field2);
			}
			if (field3 != null) {
				AppUtil.setValue(currencySymbol, listHolder.tvField3, customFields, jsonObject, field3);
			}
			if (field4 != null) {
				AppUtil.setValue(currencySymbol, listHolder.tvField4, customFields, jsonObject, field4);
			}
		}
		return convertView;
	}

}
