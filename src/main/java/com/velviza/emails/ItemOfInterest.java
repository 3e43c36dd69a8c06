/*
 * Shows the items of interest for the record named by the objectId and objectRefId arguments,
 * fetched with a single GET when the view is created. The reply's data array is copied into the
 * items list, and the inner adapter reads that list directly. The list or the empty text is shown
 * depending on whether any row arrived. There is no paging or refresh; only a newly created view
 * sends a new request.
 */
package com.velviza.emails;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Items of Interest" tab of a record page: the items (products) the record's customer,
 * contact or lead is interested in, with quantity and price.
 */
public class ItemOfInterest extends Fragment implements OnHttpResponse {

	private static final String ITEMS_OF_INTEREST_URL = "dao/v6/items?a=getItemsOfInterest&ac=common";

	private Context context;
	private TextView tvNoItems;
	private ListView lvItems;
	/**
	 * Shared by onHttpResponse, which refills it, and ItemsAdapter, which reads it. It is only
	 * changed on the main thread, through the response callback.
	 */
	private final List<JSONObject> items = new ArrayList<>();
	private ItemsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		return inflater.inflate(R.layout.common_options_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lvItems = (ListView) view.findViewById(R.id.lv_options);
		tvNoItems = (TextView) view.findViewById(R.id.tv_no_views_found);
		tvNoItems.setText(R.string.scr_no_items_of_interest);
		adapter = new ItemsAdapter();
		lvItems.setAdapter(adapter);

		// getArguments() must be non-null here. Missing keys make getLong return 0, which is then
		// sent as "0".
		Bundle bundle = getArguments();
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(bundle.getLong("objectId"))));
		params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(bundle.getLong("objectRefId"))));
		// The tag "itemsOfInterest" routes the reply to onHttpResponse. The final false is passed
		// unchanged to executeHttpCall.
		new AppCommonUtil(context).executeHttpCall(context, ITEMS_OF_INTEREST_URL, params, this, "get", "itemsOfInterest", false);
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {
		if ("itemsOfInterest".equals(fromObject) && isAdded()) {
			// Cleared first, so an empty reply or one without a data array shows the empty text
			// rather than stale rows.
			items.clear();
			if (responseString != null && !"".equals(responseString.trim())) {
				JSONArray data = new JSONObject(responseString).optJSONArray("data");
				// The null check in the loop condition turns a reply without "data" into zero
				// rows.
				for (int index = 0; data != null && index < data.length(); index++) {
					items.add(data.getJSONObject(index));
				}
			}
			adapter.notifyDataSetChanged();
			tvNoItems.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
			lvItems.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * One row per item: name and number, quantity and price.
	 */
	private class ItemsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused, and every field is set below so no text is left over from
			// its previous item.
			if (row == null) {
				row = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
			}
			JSONObject item = items.get(position);
			((TextView) row.findViewById(R.id.item_top_left)).setText(item.optString("itemName"));
			((TextView) row.findViewById(R.id.item_top_right)).setText(item.optString("itemNumber"));
			((TextView) row.findViewById(R.id.item_center_left)).setText(item.optString("description"));
			((TextView) row.findViewById(R.id.item_center_right)).setText("");
			((TextView) row.findViewById(R.id.item_bottom_left)).setText(item.optString("quantity"));
			((TextView) row.findViewById(R.id.item_bottom_right)).setText(item.optString("price"));
			return row;
		}
	}
}
