/*
 * Loads wall messages in pages for the objectId and objectRefId arguments, both 0 when absent. The
 * first page replaces the list and later pages append to it, depending on the request tag. Start
 * index 0 sends "newsFeed", and any other index sends "newsFeedMore". The messages list,
 * totalRecords and isLoading are shared by the scroll listener, loadNewsFeed, onHttpResponse and
 * the adapter. isLoading blocks a second request while one is out, and the totalRecords from each
 * reply decides whether scrolling asks for more.
 */
package com.velviza.emails;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The news feed: wall messages posted on a record (when opened from a record page), on an app
 * (from an app's home views) or firm-wide (from the home page). Messages are loaded a page at a
 * time; scrolling to the end loads the next page.
 */
public class NewsFeedList extends Fragment implements OnHttpResponse {

	private Context context;
	private AppCommonUtil commonUtil;
	private ListView lvNewsFeed;
	private TextView tvNoNewsFeed;
	private final List<JSONObject> messages = new ArrayList<>();
	private NewsFeedAdapter adapter;
	private long objectId;
	private long objectRefId;
	private String objectRefName;
	/**
	 * The server's total from the last reply. Paging continues while fewer messages than this are
	 * held.
	 */
	private int totalRecords;
	/**
	 * Set when a request starts and cleared when any reply arrives. It stops onScroll from firing
	 * duplicate requests.
	 */
	private boolean isLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		return inflater.inflate(R.layout.common_options_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Null arguments are tolerated by reading defaults from an empty Bundle.
		Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
		objectId = bundle.getLong("objectId", 0);
		objectRefId = bundle.getLong("objectRefId", 0);
		objectRefName = bundle.getString("objectRefName", "News Feed");

		lvNewsFeed = (ListView) view.findViewById(R.id.lv_options);
		tvNoNewsFeed = (TextView) view.findViewById(R.id.tv_no_views_found);
		tvNoNewsFeed.setText(R.string.no_news_feed);
		adapter = new NewsFeedAdapter();
		lvNewsFeed.setAdapter(adapter);
		lvNewsFeed.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The next page is asked for once the last row shows and more messages remain.
				if (!isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& messages.size() < totalRecords) {
					// Suppose 20 messages are held and totalRecords is 45. Showing the last row
					// requests index 20, and once the list holds 45 no more requests are made.
					loadNewsFeed(messages.size());
				}
			}
		});
		onHiddenChanged(false);
		loadNewsFeed(0);
	}

	/**
	 * Requests one page of wall messages starting at startIndex.
	 */
	private void loadNewsFeed(int startIndex) {
		isLoading = true;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		params.add(new VelvizaNameValuePair("pageSize", String.valueOf(AppConstants.NUM_RECORDS)));
		// Cuts the BASE_URL prefix off NEWSFEED to get the relative path that executeHttpCall
		// expects. This relies on NEWSFEED starting with BASE_URL.
		String url = URLConstants.NEWSFEED.substring(URLConstants.BASE_URL.length());
		// The final flag is true only for the first page.
		commonUtil.executeHttpCall(context, url, params, this, "get", startIndex == 0 ? "newsFeed" : "newsFeedMore", startIndex == 0);
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {
		// Cleared before the isAdded check, so a reply arriving after detach still unblocks
		// paging.
		isLoading = false;
		if (!isAdded()) {
			return;
		}
		if ("newsFeed".equals(fromObject) || "newsFeedMore".equals(fromObject)) {
			if ("newsFeed".equals(fromObject)) {
				// Only the first page clears the list, so a reload does not duplicate rows.
				messages.clear();
			}
			if (responseString != null && !"".equals(responseString.trim())) {
				JSONObject reply = new JSONObject(responseString);
				JSONArray wallMessages = reply.optJSONArray("wallMessages");
				// A reply without totalRecords sets it to 0, which stops further paging.
				totalRecords = reply.optInt("totalRecords", 0);
				if (wallMessages != null) {
					for (int index = 0; index < wallMessages.length(); index++) {
						messages.add(wallMessages.getJSONObject(index));
					}
				}
			} else {
				// No reply: nothing more can be loaded until the screen is opened again.
				totalRecords = messages.size();
			}
			adapter.notifyDataSetChanged();
			tvNoNewsFeed.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
			lvNewsFeed.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Inside a record page the record page owns the action bar.
		if (!hidden && (getArguments() == null || !getArguments().getBoolean("isAppViewPage", false)) && getActivity() instanceof VelvizaHomePage) {
			((VelvizaHomePage) getActivity()).updateActionBarDetails(objectRefName, null);
		}
	}

	/**
	 * One row per wall message: who posted it and when, the message, and what it was posted on.
	 */
	private class NewsFeedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				// A recycled row is reused, and all six fields are set below so no earlier message
				// shows through.
				row = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
			}
			JSONObject message = messages.get(position);
			((TextView) row.findViewById(R.id.item_top_left)).setText(message.optString("createdByName"));
			((TextView) row.findViewById(R.id.item_top_right)).setText(message.optString("createdDate"));
			((TextView) row.findViewById(R.id.item_center_left)).setText(message.optString("message"));
			((TextView) row.findViewById(R.id.item_center_right)).setText("");
			((TextView) row.findViewById(R.id.item_bottom_left)).setText(message.optString("objectRefName"));
			((TextView) row.findViewById(R.id.item_bottom_right)).setText(message.optString("objectName"));
			return row;
		}
	}
}
