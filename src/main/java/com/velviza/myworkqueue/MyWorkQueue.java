/*
 * Lists the signed-in user's work queue in one of two modes, chosen by the objectId argument. With
 * objectId 0 it requests every app, flattens the app categories into rows and keeps only apps that
 * have an entry in QUEUE_URLS; tapping one pushes a new MyWorkQueue for that app. With a known
 * objectId it requests the first page of that app's queued records, and tapping one opens the
 * record's overview page. rowNames backs the adapter and rows holds the JSON at the same index;
 * both are cleared and refilled by each response.
 */
package com.velviza.myworkqueue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The work queue: the records of each app that wait for the signed-in user. Opened without an
 * app (objectRefName "My Work Queue") it lists the user's apps that have a queue; an app opens the
 * same screen for that app (objectId), which lists the queued records; a record opens its page.
 */
public class MyWorkQueue extends Fragment implements OnHttpResponse {

	/** The queue request of each app with a queue, by object id. */
	private static final Map<Long, String> QUEUE_URLS = new HashMap<>();

	static {
		// These keys decide both which apps the app list shows and which objectId values load()
		// will request; a nonzero objectId missing here sends no request at all.
		QUEUE_URLS.put(AppConstants.OBJECT_OPPORTUNITIES, URLConstants.MYWORKQUEUE_OPPORTUNITIES);
		QUEUE_URLS.put(AppConstants.OBJECT_LEADS, URLConstants.MYWORKQUEUE_LEADS);
		QUEUE_URLS.put(AppConstants.OBJECT_CUSTOMERS, URLConstants.MYWORKQUEUE_CUSTOMERS);
		QUEUE_URLS.put(AppConstants.OBJECT_CONTACTS, URLConstants.MYWORKQUEUE_CONTACTS);
		QUEUE_URLS.put(AppConstants.OBJECT_CASES, URLConstants.MYWORK_QUEUE_CASES);
	}

	private Context context;
	private AppCommonUtil commonUtil;
	private TextView tvNoData;
	private ListView lvQueue;
	/**
	 * Parallel lists: the name at index i in rowNames is shown for the JSON at index i in rows, so
	 * both must always be changed together.
	 */
	private final List<JSONObject> rows = new ArrayList<>();
	private final List<String> rowNames = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private long objectId;
	private String objectRefName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		return inflater.inflate(R.layout.common_options_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without arguments the screen falls back to objectId 0 and the "My Work Queue" title,
		// which is the app-list mode.
		Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
		objectId = bundle.getLong("objectId", 0);
		objectRefName = bundle.getString("objectRefName", "My Work Queue");

		lvQueue = (ListView) view.findViewById(R.id.lv_options);
		tvNoData = (TextView) view.findViewById(R.id.tv_no_views_found);
		tvNoData.setText(R.string.scr_work_queue_empty);
		adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rowNames);
		lvQueue.setAdapter(adapter);
		lvQueue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(rows.get(position));
			}
		});
		// Sets the action bar title for the first display, using the same path as each later show.
		onHiddenChanged(false);
		load();
	}

	/**
	 * Requests the apps with a queue, or the queued records of this screen's app.
	 */
	private void load() {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		if (objectId == 0) {
			commonUtil.executeHttpCall(context, URLConstants.MYWORKQUEUE_GETALLAPPS, params, this, "get", "workQueueApps", true);
		} else if (QUEUE_URLS.containsKey(objectId)) {
			params.add(new VelvizaNameValuePair("startIndex", "0"));
			// Only the first page is requested (startIndex 0, NUM_RECORDS_APP rows); nothing here
			// loads further pages.
			params.add(new VelvizaNameValuePair("pageSize", String.valueOf(AppConstants.NUM_RECORDS_APP)));
			// The stored queue URLs are full addresses, while executeHttpCall is given a path
			// after BASE_URL, like MYWORKQUEUE_GETALLAPPS. This assumes each value starts with
			// BASE_URL; a shorter value would make substring throw.
			String url = QUEUE_URLS.get(objectId).substring(URLConstants.BASE_URL.length());
			commonUtil.executeHttpCall(context, url, params, this, "get", "workQueueRecords", true);
		}
	}

	private void onRowClick(JSONObject row) {
		if (objectId == 0) {
			// An app opens this screen again for that app.
			long appObjectId = row.optLong("objectId");
			MyWorkQueue appQueue = new MyWorkQueue();
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", appObjectId);
			bundle.putString("objectRefName", row.optString("appName"));
			appQueue.setArguments(bundle);
			((VelvizaHomePage) context).switchFragment(appQueue, "MyWorkQueue_" + appObjectId);
		} else {
			// The record id is read under the key for this screen's app; if that key is missing,
			// optLong gives 0.
			commonUtil.showOverViewPage(objectId, row.optLong(getIdKey()));
		}
	}

	/**
	 * The id key of this screen's app's records.
	 */
	private String getIdKey() {
		if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			return "opportunityId";
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			return "leadId";
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			return "customerId";
		} else if (objectId == AppConstants.OBJECT_CONTACTS) {
			return "contactId";
		}
		// Any other objectId falls through to the case key; through load() only the five
		// QUEUE_URLS apps reach here, and cases is the one left.
		return "caseId";
	}

	/**
	 * The name shown for a queued record.
	 */
	private String getRecordName(JSONObject record) {
		if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			return record.optString("opportunityName");
		} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			return record.optString("customerName");
		} else if (objectId == AppConstants.OBJECT_CASES) {
			// Number and summary are joined and trimmed, so caseNumber "12" with an empty summary
			// shows as "12".
			return (record.optString("caseNumber") + " " + record.optString("caseSummary")).trim();
		}
		// Leads and contacts use fullName. If it is blank, first and last name are joined instead,
		// so an empty first name with lastName "Lee" gives "Lee".
		String name = record.optString("fullName");
		if ("".equals(name.trim())) {
			name = (record.optString("firstName") + " " + record.optString("lastName")).trim();
		}
		return name;
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {
		// A reply that arrives after the fragment is detached is dropped, so views that are gone
		// are never touched.
		if (!isAdded()) {
			return;
		}
		// Clearing before parsing means a null or blank reply leaves both lists empty and shows
		// the no-data text.
		rows.clear();
		rowNames.clear();
		if (responseString != null && !"".equals(responseString.trim())) {
			JSONObject reply = new JSONObject(responseString);
			if ("workQueueApps".equals(fromObject)) {
				// The apps come by category, as at sign-in: apps[].appList[] {appName, appId}.
				JSONArray categories = reply.optJSONArray("apps");
				for (int category = 0; categories != null && category < categories.length(); category++) {
					JSONArray apps = categories.getJSONObject(category).optJSONArray("appList");
					for (int index = 0; apps != null && index < apps.length(); index++) {
						JSONObject app = apps.getJSONObject(index);
						// appId is copied into objectId so the QUEUE_URLS check and onRowClick
						// both read one key for app rows.
						app.put("objectId", app.optLong("appId"));
						// Only apps whose queue this screen can show are listed.
						if (QUEUE_URLS.containsKey(app.optLong("objectId"))) {
							rows.add(app);
							rowNames.add(app.optString("appName"));
						}
					}
				}
			} else if ("workQueueRecords".equals(fromObject)) {
				JSONArray records = reply.optJSONArray("data");
				for (int index = 0; records != null && index < records.length(); index++) {
					JSONObject record = records.getJSONObject(index);
					rows.add(record);
					rowNames.add(getRecordName(record));
				}
			}
		}
		adapter.notifyDataSetChanged();
		// Exactly one of the empty message and the list is visible, depending on whether this
		// response produced any rows.
		tvNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		lvQueue.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Checks the activity type before casting, since getActivity can be null or a different
		// activity when this runs.
		if (!hidden && getActivity() instanceof VelvizaHomePage) {
			((VelvizaHomePage) getActivity()).updateActionBarDetails(objectRefName, null);
		}
	}
}
