/*
 * Shows a pageable list of tasks for one object and reference, loading them through a background
 * service and reading them back from a content provider. onCreateView reads the arguments, builds
 * listIdentifier and asks for the first page of 25. The service reports back through
 * onReceiveResult, which restarts the loader; the loader then queries TASK_LIST_URI rows tagged
 * with that same listIdentifier, and onLoadFinished swaps the cursor into the adapter.
 * ScrollListener, pull-to-refresh, refreshTasks and the snackbar retry all call loadListViewTasks
 * again. They share staleCount, startIndex, countOfRecords, isCalled and isViewMore to track
 * paging.
 */
package com.velviza.activities.task;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.emails.ActivitiesFragment;
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.ViewActivityObject;
import com.velviza.emails.adapters.EventsTasksAdapter;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own service callback (onReceiveResult), its own snackbar retry handler
 * (onMessageClick) and its own loader callback. This way every reply, retry and cursor update
 * updates the same paging fields.
 */
public class Tasks extends Fragment implements APIResponseHandler, SnackBar.OnMessageClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The list view of tasks.
     */
    private ListView lvTasks;

    /**
     * An adapter for list view
     */
    private EventsTasksAdapter listAdapter;

    /**
     * The Value of objectId.
     */
    private long objectId;

    /**
     * Sent as the objectRefId request parameter. It is also built into listIdentifier and the
     * fragment tag, and passed on to the detail view.
     */
    private long objectRefId;

    /**
     * Chooses which filter parameters the request carries: "By Status", "By Priority", "My
     * Employee's Tasks", "All Tasks" and "By Tags" each change the branch in loadListViewTasks. It
     * is also appended to listIdentifier.
     */
    private String objectRefName;

    /**
     * Container for the progress bar.
     */
    private ViewGroup rlProgressContainer;

    /**
     * Container for the list view.
     */
    private ViewGroup listContainer;

    /**
     * Context of the hosting activity.
     */
    private Context context;

    /**
     * Forwarded to the detail view, except when isFrom is "home", where "Task" is sent instead.
     */
    private String associationType;

    /**
     * ListView maintains a list of pointers to the list of data.
     * When the data used by a ListView changes,
     * the list identifier should be changed.
     */
    private String listIdentifier;

    /**
     * This view shows the user that no tasks are available.
     */
    private SwipeRefreshLayout srlTasksNoMessage;

    /**
     * Wraps the list itself, while srlTasksNoMessage wraps the empty view. Both use the same
     * PullToRefresh listener.
     */
    private SwipeRefreshLayout srlTasksList;

    /**
     * Relative path, appended to URLConstants.BASE_URL when the service is started.
     */
    private String url;

    /**
     * Taken from the arguments (default 0) and used for both initLoader and restartLoader, so each
     * fragment instance re-queries its own loader.
     */
    private int loaderId;

    private AppCommonUtil appCommUtil;

    /**
     * Scroll threshold for prefetching. When the last visible position passes it, another page is
     * requested and the threshold grows by 25, the same as the page size sent as numOfResults.
     */
    private int staleCount;

    /**
     * Offset of the most recent view-more page. onMessageClick reuses it, so a retry asks for the
     * same page again.
     */
    private int startIndex;

    /**
     * True while a footer view-more load is pending, and left true after it fails. A snackbar
     * retry then shows the footer spinner and repeats the request as view-more.
     */
    private boolean isViewMore;

    /**
     * Blocks a second bottom-of-list request while one is in flight. onReceiveResult clears it
     * when a view-more reply arrives.
     */
    private boolean isCalled;

    private ProgressBar pbViewMore;

    /**
     * Total records reported by the server, used by the scroll test. 0 means none or unknown. -1
     * is set after a failed view-more when the count was still 0, which keeps the bottom-of-list
     * branch able to fire again.
     */
    private int countOfRecords;

    /**
     * When this is "home", the detail fragment, the association type and the fragment tag all
     * change.
     */
    private String isFrom;

    private String activityScope;

    private String statusCode;

    private String priorityCode;

    private String selectedEmployeeId;

    private boolean isFromEmployee;

    private String selectedTags;

    private String fromTasks;

    /**
     * When this is "By Apps", the request sends activityType and fromTasks instead of the status,
     * priority, scope and tag parameters.
     */
    private String isFromListIdentifier;

    private String analyticsScreen;
    /**
     * Both filter lists start as null until refreshTasks sets them. They are sent as statusCode
     * and priorityCode unless the list is "By Status" or "By Priority", and onCreateView writes
     * their current values into listIdentifier.
     */
    private String filterByStatusCodeList = null;
    private String filterByPriorityCodeList = null;
    private String fragmentName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activities_list, container, false);
        lvTasks = (ListView) rootView.findViewById(R.id.lv_activities);
        TextView tvNoDataFound = (TextView) rootView.findViewById(R.id.tv_no_data_found);
        rlProgressContainer = (RelativeLayout) rootView.findViewById(R.id.rl_progressContainer);
        listContainer = (LinearLayout) rootView.findViewById(R.id.ll_list_container);
        srlTasksList = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_activities_list);
        srlTasksNoMessage = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_activities_no_message);
        // Refresh stays disabled while the views are being wired up, and is enabled again further
        // down once the listener is attached.
        srlTasksList.setEnabled(false);
        String noDataText = null;
        // Without arguments, every field keeps its default and listIdentifier stays null. With
        // them, listIdentifier is built from the values read here. For example, objectId 4,
        // objectRefId 12, type "Tasks", both filters null and objectRefName "All Tasks" give "4 :
        // 12 : Tasks : null : nullAll Tasks", with no separator before the name.
        Bundle savedArguments = getArguments();
        if (savedArguments != null) {
            fragmentName = savedArguments.getString("fragmentName", null);
            String type = savedArguments.getString("type", null);
            noDataText = savedArguments.getString("noDataMessage", "");
            objectId = savedArguments.getLong("objectId", 0);
            objectRefId = savedArguments.getLong("objectRefId", 0);
            objectRefName = savedArguments.getString("objectRefName", null);
            isFrom = savedArguments.getString("isFrom", null);
            associationType = savedArguments.getString("associationType", null);
            url = savedArguments.getString("url", null);
            loaderId = savedArguments.getInt("loaderId", 0);
            activityScope = savedArguments.getString("activityScope", "");
            statusCode = savedArguments.getString("statusCode", "");
            priorityCode = savedArguments.getString("priorityCode", "");
            selectedTags = savedArguments.getString("selectedTags", "");
            fromTasks = savedArguments.getString("fromTasks", "");
            isFromListIdentifier = savedArguments.getString("specificListIdentifier", "");
            // for my Employee's tasks
            selectedEmployeeId = savedArguments.getString("selectedEmployeeId", "");
            isFromEmployee = savedArguments.getBoolean("isFromEmployee", false);
            // No default is given here, so a missing key leaves this null and the analytics label
            // below becomes "null: List".
            analyticsScreen = savedArguments.getString("analytics_screenName");

            // List identifier includes the selected status and priority filters.
            listIdentifier = objectId + " : " + objectRefId + " : " + type + " : " + filterByStatusCodeList + " : " + filterByPriorityCodeList + objectRefName;
        }
        this.context = getActivity();
        appCommUtil = new AppCommonUtil(context);
        // Paging starts fresh: the first threshold equals one page of 25, and the first request
        // begins at index 0.
        staleCount = 25;
        startIndex = 0;
        tvNoDataFound.setText(noDataText);
        tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.notask, 0, 0);
        // The footer holds the view-more spinner and is added as non-selectable. Because the
        // footer counts in totalItemCount, the scroll code subtracts 1 to get the number of task
        // rows.
        View footerView = LayoutInflater.from(context).inflate(R.layout.view_more_footer, lvTasks, false);
        pbViewMore = (ProgressBar) footerView.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvTasks.addFooterView(footerView, null, false);
        lvTasks.setFooterDividersEnabled(false);
        // The list shows srlTasksNoMessage by itself whenever the adapter is empty.
        // onReceiveResult and onLoadFinished also set its visibility directly.
        lvTasks.setEmptyView(srlTasksNoMessage);
        srlTasksList.setEnabled(true);
        srlTasksList.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        // One listener serves both swipe layouts, so pulling on either the list or the empty
        // message reloads from index 0.
        PullToRefresh pullToRefresh = new PullToRefresh();
        srlTasksList.setOnRefreshListener(pullToRefresh);
        srlTasksNoMessage.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        srlTasksNoMessage.setOnRefreshListener(pullToRefresh);
        // The first page request starts here, before onActivityCreated creates the adapter and the
        // loader. Its reply then triggers restartLoader on the loader set up there.
        loadListViewTasks(startIndex, false);

        AppAnalyticsUtil.setAnalytics(analyticsScreen + ": List");
        lvTasks.
                setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        /**
                         * Gets the reference of Home page.
                         */
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        // The detail screen receives the same listIdentifier, provider URI and the
                        // row position, so it reads the same stored rows this list shows.
                        Bundle args = new Bundle();
                        args.putLong("objectId", objectId);
                        args.putLong("objectRefId", objectRefId);
                        args.putString("objectRefName", objectRefName);
                        args.putString("isFrom", isFrom);
                        args.putString("activityType", "Tasks");
                        args.putString("providerURIList",
                                ListHelper.TASK_LIST_URI.toString());
                        args.putString("listIdentifierId", listIdentifier);
                        // For "home", the association type is fixed to "Task"; otherwise the value
                        // from the arguments is forwarded.
                        String associate = associationType;
                        if ("home".equals(isFrom)) {
                            associate = "Task";
                        }
                        args.putString("associationType", associate);
                        args.putString("fragmentName", fragmentName);
                        args.putInt("indexPosition", position);
                        // ViewActivityObject is the default. For "home", it is swapped for
                        // ActivitiesFragment, which also gets a right-side menu list.
                        Fragment activitiesFragment = new ViewActivityObject();
                        if ("home".equals(isFrom)) {
                            activitiesFragment = new ActivitiesFragment();
                            ArrayList<String> rightMenuList = new ArrayList<String>();
                            rightMenuList.add("News Feed");
                            rightMenuList.add("Emails");
                            rightMenuList.add("Notes");
                            rightMenuList.add("Documents");
                            args.putStringArrayList("rightMenuList", rightMenuList);
                        }
                        activitiesFragment.setArguments(args);
                        // The tag is built as follows. For "home" it is "ViewTasks_4_12" when
                        // objectId is 4 and objectRefId is 12. Otherwise it becomes
                        // "ActivityViewViewTasks_4_12" if objectId equals OBJECT_EMAIL, and
                        // "AppViewTasks_4_12" if not.
                        String tag = "ViewTasks";

                        if (!"home".equals(isFrom)) {
                            if (objectId == AppConstants.OBJECT_EMAIL
                                    .longValue()) {
                                tag = "ActivityView" + tag;
                            } else {
                                tag = "App" + tag;
                            }
                        }
                        tag = tag + "_" + objectId + "_" + objectRefId;
                        velvizaHomePage.switchFragment(activitiesFragment, tag);
                    }
                });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedIntence) {
        super.onActivityCreated(savedIntence);
        // The progress view stays up until a loaded cursor has rows or a service reply arrives.
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        // The adapter starts with no cursor, and objectId is narrowed to int for it. It must exist
        // before initLoader, because onLoadFinished calls swapCursor on it.
        listAdapter = new EventsTasksAdapter(context, null, (int) objectId,
                getParentFragment(), "Tasks");
        lvTasks.setAdapter(listAdapter);
        /**
         * Attach the ScrollListener to the ListView.
         */
        lvTasks.setOnScrollListener(new ScrollListener());
        /*
         * Initialize the loader with a special ID and the defined callbacks
         * from above.
         */
        getLoaderManager().initLoader(loaderId, null, this);
    }


    /**
     * This method is to call the background service through intent to call the
     * service for tasks.
     */
    private void loadListViewTasks(int startIndex, boolean isViewMore) {
        // The two lists are parallel: each name is added together with its value, so index i of
        // one pairs with index i of the other. Any new parameter must be added to both.
        List<String> propertyNames = new ArrayList<>();
        List<String> propertyvalues = new ArrayList<>();
        propertyNames.add("sessionKey");
        propertyvalues.add(VelvizaGlobalConfigData.getSessionKey());
        propertyNames.add("objectId");
        propertyvalues.add((String.valueOf(objectId)));
        propertyNames.add("objectRefId");
        propertyvalues.add((String.valueOf(objectRefId)));
        propertyNames.add("startIndex");
        propertyvalues.add(String.valueOf(startIndex));
        propertyNames.add("numOfResults");
        // The page size is fixed at 25, the same step that staleCount and the scroll branches use.
        propertyvalues.add(String.valueOf(25));
        if ("By Apps".equals(isFromListIdentifier)) {
            propertyNames.add("activityType");
            propertyvalues.add("Task");
            propertyNames.add("fromTasks");
            propertyvalues.add(fromTasks);
        } else {
            propertyNames.add("statusCode");
            // The statusCode argument is used only for the "By Status" list. Every other list
            // sends filterByStatusCodeList, which is null until refreshTasks sets it.
            if ("By Status".equals(objectRefName)) {
                propertyvalues.add(statusCode);
            } else {
                propertyvalues.add(filterByStatusCodeList);
            }
            propertyNames.add("priorityCode");

            if ("By Priority".equals(objectRefName)) {
                propertyvalues.add(priorityCode);
            } else {
                propertyvalues.add(filterByPriorityCodeList);
            }

            propertyNames.add("isFromApp");
            propertyvalues.add(isFrom);
            propertyNames.add("activityObjectId");
            propertyvalues.add("6");
            propertyNames.add("activityScope");
            propertyvalues.add(activityScope);
            // The employee id is sent only for "My Employee's Tasks". isFromEmployee is added for
            // that list and for "All Tasks".
            if ("My Employee's Tasks".equals(objectRefName)) {
                propertyNames.add("selectedEmployeeId");
                propertyvalues.add(selectedEmployeeId);
            }
            if ("All Tasks".equals(objectRefName)
                    || "My Employee's Tasks".equals(objectRefName)) {
                propertyNames.add("isFromEmployee");
                propertyvalues.add(String.valueOf(isFromEmployee));
            }
            // Adding the selectedTags property value for the list
            if ("By Tags".equals(objectRefName)) {
                // The tag filter is wrapped as JSON. For example, selectedTags "urgent" is sent as
                // {"id":["urgent"]}. For every other list, the else branch sends {"id":[]}.
                JSONArray selectedTagJsonArray = new JSONArray();
                selectedTagJsonArray.put(selectedTags);
                JSONObject selectedTagJsonObject = new JSONObject();
                try {
                    selectedTagJsonObject.put("id", selectedTagJsonArray);
                } catch (JSONException e) {
                    // A JSONException is only logged, so the request still goes out with whatever
                    // the object holds.
                    Log.d("Tasks", "loadListViewTasks: " + e.getMessage());
                }
                propertyNames.add("selectedTags");
                propertyvalues.add(selectedTagJsonObject.toString());
            } else {
                JSONArray selectedTagJsonArray = new JSONArray();
                JSONObject selectedTagJsonObject = new JSONObject();
                try {
                    selectedTagJsonObject.put("id", selectedTagJsonArray);
                } catch (JSONException e) {
                    Log.d("Tasks", "loadListViewTasks: " + e.getMessage());
                }
                propertyNames.add("selectedTags");
                propertyvalues.add(selectedTagJsonObject.toString());
            }
        }
        propertyNames.add("isActType");
        propertyvalues.add("Task");
        propertyNames.add("b");
        propertyvalues.add("1");

        // context is null until onCreateView runs, so a refreshTasks call before that sends no
        // request. Passing this as the handler routes the reply to onReceiveResult, and the loader
        // later reads the results from TASK_LIST_URI.
        if (context != null) {
            AppUtil.startService(context, URLConstants.BASE_URL + url, AppConstants.OBJECT_ACTIVITIES,
                    propertyNames, propertyvalues, startIndex, listIdentifier, this, ListHelper.TASK_LIST_URI, null
                    , "task_list", "Tasks", isViewMore);
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Replies that are not RESULT_OK, or that arrive while the fragment is detached, are
        // ignored entirely, including the spinner and paging resets below.
        if (resultCode == Activity.RESULT_OK && isAdded()) {
            // The loader is re-queried on every accepted reply, even a failed one, so whatever
            // rows are stored for listIdentifier are shown.
            getLoaderManager().restartLoader(loaderId, null, this);
            // A missing response_code becomes 0 and a missing error_status becomes "". A reply
            // without a code is therefore treated as a failure below.
            int responseCode = (resultData.containsKey("response_code")) ? resultData.getInt("response_code") : 0;
            String error = (resultData.containsKey("error_status")) ? resultData
                    .getString("error_status") : "";
            boolean isViewMore = resultData.getBoolean("isViewMore", false);
            // A failure is a non-empty error or any code other than 200. The snackbar appears only
            // when the parent fragment is visible, and it retries through onMessageClick.
            if (!"".equals(error) || responseCode != 200) {
                if (getParentFragment().getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, error, true);
                }
                // A failed view-more with no known count sets -1. This satisfies the
                // countOfRecords == -1 test in ScrollListener, so scrolling to the bottom can
                // request that page again.
                if (isViewMore && countOfRecords == 0) {
                    countOfRecords = -1;
                }
            } else {
                countOfRecords = (resultData.containsKey("countOfRecords")) ? resultData
                        .getInt("countOfRecords") : 0;
            }
            // After a view-more reply, the footer spinner hides and isCalled is cleared.
            // isViewMore stays true only if the reply failed, so the snackbar retry repeats the
            // footer load.
            if (isViewMore) {
                pbViewMore.setVisibility(View.GONE);
                this.isCalled = false;
                this.isViewMore = !"".equals(error) || responseCode != 200;
            }
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // The empty message appears only for a successful reply with zero records, for example
            // code 200 with countOfRecords 0. A failed reply hides it and re-enables the list
            // refresh.
            if (countOfRecords == 0 && responseCode == 200) {
                srlTasksNoMessage.setVisibility(View.VISIBLE);
            } else {
                srlTasksNoMessage.setVisibility(View.GONE);
                srlTasksList.setEnabled(true);
            }
            // Both swipe spinners are stopped, whichever one started the refresh.
            if (srlTasksList != null && srlTasksList.isRefreshing()) {
                srlTasksList.setRefreshing(false);
            }
            if (srlTasksNoMessage.isRefreshing()) {
                srlTasksNoMessage.setRefreshing(false);
            }
        }
    }

    /**
     * Only the two fields change here. No reload happens, and listIdentifier keeps the
     * objectRefName it was built with.
     */
    public void setObjectDetails(long objectRefId, String objectRefName) {
        this.objectRefId = objectRefId;
        this.objectRefName = objectRefName;
    }

    /**
     * Stores the filters, resets paging to the first page and requests index 0. listIdentifier is
     * not rebuilt here, so the loader keeps querying the identifier built in onCreateView.
     */
    public void refreshTasks(String filterByStatusCodeList, String filterByPriorityCodeList) {
        this.filterByStatusCodeList = filterByStatusCodeList;
        this.filterByPriorityCodeList = filterByPriorityCodeList;
        staleCount = 25;
        startIndex = 0;
        loadListViewTasks(0, false);
    }

    /**
     * The snackbar retry repeats the last request at startIndex, as a view-more load with the
     * footer spinner if the failed call was one.
     */
    @Override
    public void onMessageClick(Parcelable arg0, Bundle arg1) {
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        loadListViewTasks(startIndex, isViewMore);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // Loads every column of the rows stored under this fragment's listIdentifier, ordered
        // ascending by sort_field_value.
        String whereClause = "list_identifier" + "=?";
        String[] whereArgs = new String[]{listIdentifier};
        String orderBy = "sort_field_value" + " ASC";
        return new CursorLoader(context, ListHelper.TASK_LIST_URI, null, whereClause, whereArgs, orderBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        // When rows exist, the list shows at once. When there are none and the device is offline,
        // the empty message shows. Otherwise the progress view stays up until onReceiveResult.
        if (cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else if (!appCommUtil.isConnectingToInternet()) {
            srlTasksNoMessage.setVisibility(View.VISIBLE);

        }
        // Swap the new cursor in.
        listAdapter.swapCursor(cursor);


    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed. We need to make sure we are no
        // longer using it.
        listAdapter.swapCursor(null);
    }

    /**
     * Requests more tasks in two ways: a prefetch as the user scrolls past staleCount, and a
     * footer view-more load when the bottom of the list is reached.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view,
                                         int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // lastInScreen is the count of items up to the last visible one. For example,
            // firstVisibleItem 20 with 8 visible items gives 28.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            // Prefetch branch. With staleCount 25, countOfRecords 60, lastInScreen 28 and
            // totalItemCount 51, the test passes, so staleCount becomes 50 and the page from index
            // 27 is requested. Here countOfRecords == 0 counts as an unknown total.
            if (lastInScreen != totalItemCount && lastInScreen > staleCount
                    && (staleCount < countOfRecords || countOfRecords == 0)) {
                staleCount = staleCount
                        + 25;
                loadListViewTasks(lastInScreen - 1, false);
            } else if (totalItemCount > 25
                    && lastInScreen == totalItemCount
                    && (totalItemCount - 1 < countOfRecords || countOfRecords == -1)
                    && !isCalled) {
                startIndex = totalItemCount - 1;
                staleCount = (totalItemCount - 1)
                        + 25;
                if (appCommUtil.isConnectingToInternet()) {
                    isCalled = true;
                    pbViewMore.setVisibility(View.VISIBLE);
                    isViewMore = true;
                    loadListViewTasks(startIndex, true);
                } else {
                    pbViewMore.setVisibility(View.GONE);
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, Tasks.this, "Unable to connect. Try again after enabling the network connection. ", true);
                }
            }
        }
    }

    /**
     * Pull-to-refresh reloads the first page. Unlike refreshTasks, it leaves staleCount and
     * startIndex as they are.
     */
    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            loadListViewTasks(0, false);
        }
    }
}
