package com.velviza.emails;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The call logs of a record (a record page tab) or of the signed-in employee (home). Pages of 25
 * call logs are downloaded by the list service into the call log table and shown from it; the
 * list pages on scroll, reloads on pull and when another screen flags "isRefresh". A row opens the
 * call log's view page; the create action opens the log-a-call form.
 */
public class CallLogsList extends Fragment implements APIResponseHandler, SnackBar.OnMessageClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The activities of a record: GET, params sessionKey, objectId, objectRefId, startIndex, pageSize,
     * activityType=CallLog.
     */
    private static final String CALL_LOGS_URL = "dao/activities?a=getAllActivitiesByObjectId&ac=common";
    private static final int LOADER_ID = 42;
    private static final int PAGE_SIZE = 25;

    private Context context;
    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private String isFrom;
    private String associationType;
    private boolean isAppViewPage;
    private String listIdentifier;

    private ListView lvCallLogs;
    private ViewGroup rlProgressContainer;
    private ViewGroup listContainer;
    private SwipeRefreshLayout srlCallLogsList;
    private SwipeRefreshLayout srlCallLogsNoMessage;
    private ProgressBar pbViewMore;
    private CallLogsAdapter listAdapter;

    private int countOfRecords;
    private int startIndex;
    private boolean isViewMore;
    private boolean isCalled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activities_list, container, false);
        context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            objectId = arguments.getLong("objectId", 0L);
            objectRefId = arguments.getLong("objectRefId", 0L);
            objectRefName = arguments.getString("objectRefName", null);
            isFrom = arguments.getString("isFrom", null);
            associationType = arguments.getString("associationType", null);
            isAppViewPage = arguments.getBoolean("isAppViewPage", false);
        }
        listIdentifier = objectId + " : " + objectRefId + " : CallLogs";
        lvCallLogs = (ListView) rootView.findViewById(R.id.lv_activities);
        TextView tvNoDataFound = (TextView) rootView.findViewById(R.id.tv_no_data_found);
        rlProgressContainer = (ViewGroup) rootView.findViewById(R.id.rl_progressContainer);
        listContainer = (ViewGroup) rootView.findViewById(R.id.ll_list_container);
        srlCallLogsList = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_activities_list);
        srlCallLogsNoMessage = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_activities_no_message);
        tvNoDataFound.setText(R.string.act_no_call_logs);

        View footerView = inflater.inflate(R.layout.view_more_footer, lvCallLogs, false);
        pbViewMore = (ProgressBar) footerView.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvCallLogs.addFooterView(footerView, null, false);
        lvCallLogs.setFooterDividersEnabled(false);
        lvCallLogs.setEmptyView(srlCallLogsNoMessage);

        SwipeRefreshLayout.OnRefreshListener pullToRefresh = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                loadCallLogs(0, false);
            }
        };
        srlCallLogsList.setOnRefreshListener(pullToRefresh);
        srlCallLogsNoMessage.setOnRefreshListener(pullToRefresh);
        lvCallLogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCallLog(position);
            }
        });
        AppAnalyticsUtil.setAnalytics("Call Logs: List");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        listAdapter = new CallLogsAdapter(context);
        lvCallLogs.setAdapter(listAdapter);
        lvCallLogs.setOnScrollListener(new ScrollListener());
        getLoaderManager().initLoader(LOADER_ID, null, this);
        onHiddenChanged(false);
        loadCallLogs(0, false);
    }

    /**
     * Asks the list service for one page of call logs of the record.
     */
    private void loadCallLogs(int startIndex, boolean isViewMore) {
        List<String> propertyNames = new ArrayList<>();
        List<String> propertyValues = new ArrayList<>();
        propertyNames.add("sessionKey");
        propertyValues.add(VelvizaGlobalConfigData.getSessionKey());
        propertyNames.add("objectId");
        propertyValues.add(String.valueOf(objectId));
        propertyNames.add("objectRefId");
        propertyValues.add(String.valueOf(objectRefId));
        propertyNames.add("startIndex");
        propertyValues.add(String.valueOf(startIndex));
        propertyNames.add("pageSize");
        propertyValues.add(String.valueOf(PAGE_SIZE));
        propertyNames.add("activityType");
        propertyValues.add("CallLog");
        if (context != null) {
            AppUtil.startService(context, URLConstants.BASE_URL + CALL_LOGS_URL, AppConstants.OBJECT_ACTIVITIES,
                    propertyNames, propertyValues, startIndex, listIdentifier, this, ListHelper.CALLLOG_LIST_URI, null,
                    ListHelper.TABLE_CALL_LOG_LIST, "CallLogs", isViewMore);
        }
    }

    /**
     * Opens the view page of the call log in the row; the view page swipes through this list.
     */
    private void openCallLog(int position) {
        if (!(context instanceof VelvizaHomePage)) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong("objectId", objectId);
        args.putLong("objectRefId", objectRefId);
        args.putString("objectRefName", objectRefName);
        args.putString("isFrom", isFrom);
        args.putString("associationType", associationType);
        args.putString("activityType", AppConstants.ACTIVITY_NAME_CALL_LOGS);
        args.putString("providerURIList", ListHelper.CALLLOG_LIST_URI.toString());
        args.putString("listIdentifierId", listIdentifier);
        args.putInt("indexPosition", position);
        args.putString("fragmentName", getListTag());
        Fragment fragment = new ViewActivityObject();
        fragment.setArguments(args);
        ((VelvizaHomePage) context).switchFragment(fragment, "ViewCallLogs_" + objectId + "_" + objectRefId);
    }

    /**
     * The tag other screens flag to reload this list: the record page's when this is its tab.
     */
    private String getListTag() {
        return getParentFragment() != null ? getParentFragment().getTag() : getTag();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isAppViewPage) {
            inflater.inflate(R.menu.activities_menu, menu);
        }
        MenuItem createItem = menu.findItem(R.id.action_create);
        if (createItem != null) {
            createItem.setVisible(true);
        }
        hideItem(menu, R.id.action_search);
        hideItem(menu, R.id.action_advanced_search);
        hideItem(menu, R.id.action_filter);
        hideItem(menu, R.id.action_show_as);
    }

    private void hideItem(Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create && isVisible()) {
            createCallLog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the log-a-call form for this list's record.
     */
    private void createCallLog() {
        if (!(context instanceof VelvizaHomePage)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("associationType", associationType);
        bundle.putString("isFrom", isFrom);
        bundle.putString("actionType", "New");
        bundle.putString("fragmentName", getListTag());
        ((VelvizaHomePage) context).switchActivitiesFragment("Log Call", bundle, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getArguments() != null) {
            if (getParentFragment() == null && context instanceof VelvizaHomePage) {
                ((VelvizaHomePage) context).updateActionBarDetails(objectRefName, getString(R.string.act_call_log));
            }
            if (getArguments().getBoolean("isRefresh", false)) {
                getArguments().putBoolean("isRefresh", false);
                getArguments().putBoolean("isCreate", false);
                startIndex = 0;
                loadCallLogs(0, false);
            }
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == Activity.RESULT_OK && isAdded()) {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
            int responseCode = resultData.containsKey("response_code") ? resultData.getInt("response_code") : 0;
            String error = resultData.containsKey("error_status") ? resultData.getString("error_status") : "";
            boolean isViewMoreResult = resultData.getBoolean("isViewMore", false);
            if (!"".equals(error) || responseCode != 200) {
                if (getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, error, true);
                }
                if (isViewMoreResult && countOfRecords == 0) {
                    countOfRecords = -1;
                }
            } else {
                countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords") : 0;
            }
            if (isViewMoreResult) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                isViewMore = false;
            }
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            srlCallLogsNoMessage.setVisibility(countOfRecords == 0 && responseCode == 200 ? View.VISIBLE : View.GONE);
            srlCallLogsList.setRefreshing(false);
            srlCallLogsNoMessage.setRefreshing(false);
        }
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        loadCallLogs(startIndex, isViewMore);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, ListHelper.CALLLOG_LIST_URI, null, "list_identifier=?",
                new String[]{listIdentifier}, "sort_field_value ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }
        listAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        listAdapter.swapCursor(null);
    }

    /**
     * Asks for the next page when the last row comes into view and more call logs exist.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount counts the footer, so the rows are totalItemCount - 1.
            int rows = totalItemCount - 1;
            if (rows >= PAGE_SIZE && firstVisibleItem + visibleItemCount == totalItemCount
                    && (rows < countOfRecords || countOfRecords == -1) && !isCalled) {
                isCalled = true;
                isViewMore = true;
                startIndex = rows;
                pbViewMore.setVisibility(View.VISIBLE);
                loadCallLogs(startIndex, true);
            }
        }
    }

    /**
     * Call log rows: subject, call type and duration, and the time of the call.
     */
    private static class CallLogsAdapter extends CursorAdapter {

        CallLogsAdapter(Context context) {
            super(context, null, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_list_items, parent, false);
            ImageView ivComplete = (ImageView) view.findViewById(R.id.complete);
            ivComplete.setVisibility(View.GONE);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView tvName = (TextView) view.findViewById(R.id.name);
            TextView tvDate = (TextView) view.findViewById(R.id.date);
            TextView tvCallType = (TextView) view.findViewById(R.id.datepicker);
            try {
                JSONObject callLog = new JSONObject(cursor.getString(cursor.getColumnIndex("object_data")));
                tvName.setText(callLog.optString("subject"));
                tvDate.setText(callLog.optString("startDate"));
                String callType = callLog.optString("typeName", callLog.optString("callTypeName"));
                String duration = callLog.optString("duration");
                if (!"".equals(duration)) {
                    callType = (callType + " " + duration + " " + callLog.optString("durationTypeName")).trim();
                }
                tvCallType.setVisibility("".equals(callType) ? View.GONE : View.VISIBLE);
                tvCallType.setText(callType);
            } catch (JSONException e) {
                Log.d("CallLogsList", "bindView: " + e.getMessage());
            }
        }
    }
}
