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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.ViewActivityObject;
import com.velviza.emails.adapters.EventsTasksAdapter;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Task search results of a task list: by keyword ("isSearch", "searchText") or by an advanced
 * search form ("isAdvancedSearch"; the task layout rendered as a search form by TaskCreate). The
 * results are paged into the task table under this search's list identifier and shown like the
 * task lists; a row opens the task's view page.
 */
public class TasksList extends Fragment implements APIResponseHandler, SnackBar.OnMessageClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The search: GET, params sessionKey, objectId, objectRefId, startIndex, pageSize,
     * activityType=Task, isFromApp, and searchText (keyword) or searchData and multiSelectData
     * (advanced search form).
     */
    private static final String SEARCH_URL = "dao/activities?a=searchActivities&ac=common";
    private static final String SEARCH_FORM_TAG = "TaskAdvancedSearch";
    private static final int LOADER_ID = 31;
    private static final int PAGE_SIZE = 25;

    private Context context;
    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private String isFrom;
    private String associationType;
    private String fragmentName;
    private boolean isAdvancedSearch;
    private String searchText;
    private String listIdentifier;

    /**
     * The search parameters of the advanced search form, sent with every page.
     */
    private ConnectionList advancedSearchParams;

    private View llAdvancedSearch;
    private ListView lvTasks;
    private ViewGroup rlProgressContainer;
    private ViewGroup listContainer;
    private SwipeRefreshLayout srlTasksList;
    private SwipeRefreshLayout srlTasksNoMessage;
    private ProgressBar pbViewMore;
    private EventsTasksAdapter listAdapter;

    private int countOfRecords;
    private int startIndex;
    private boolean isViewMore;
    private boolean isCalled;
    private boolean isSearched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tasks_list, container, false);
        context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            objectId = arguments.getLong("objectId", 0L);
            objectRefId = arguments.getLong("objectRefId", 0L);
            objectRefName = arguments.getString("objectRefName", null);
            isFrom = arguments.getString("isFrom", null);
            associationType = arguments.getString("associationType", null);
            fragmentName = arguments.getString("fragmentName", null);
            isAdvancedSearch = arguments.getBoolean("isAdvancedSearch", false);
            searchText = arguments.getString("searchText", null);
        }
        listIdentifier = objectId + " : " + objectRefId + " : SearchTask : "
                + (isAdvancedSearch ? "Advanced" : searchText);

        llAdvancedSearch = rootView.findViewById(R.id.ll_task_advanced_search);
        FrameLayout flResults = (FrameLayout) rootView.findViewById(R.id.fl_task_search_results);
        View resultsView = inflater.inflate(R.layout.activities_list, flResults, false);
        flResults.addView(resultsView);
        lvTasks = (ListView) resultsView.findViewById(R.id.lv_activities);
        TextView tvNoDataFound = (TextView) resultsView.findViewById(R.id.tv_no_data_found);
        rlProgressContainer = (ViewGroup) resultsView.findViewById(R.id.rl_progressContainer);
        listContainer = (ViewGroup) resultsView.findViewById(R.id.ll_list_container);
        srlTasksList = (SwipeRefreshLayout) resultsView.findViewById(R.id.srl_activities_list);
        srlTasksNoMessage = (SwipeRefreshLayout) resultsView.findViewById(R.id.srl_activities_no_message);
        tvNoDataFound.setText(R.string.act_no_search_tasks);
        tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.notask, 0, 0);

        View footerView = inflater.inflate(R.layout.view_more_footer, lvTasks, false);
        pbViewMore = (ProgressBar) footerView.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvTasks.addFooterView(footerView, null, false);
        lvTasks.setFooterDividersEnabled(false);
        lvTasks.setEmptyView(srlTasksNoMessage);
        SwipeRefreshLayout.OnRefreshListener pullToRefresh = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                searchTasks(0, false);
            }
        };
        srlTasksList.setOnRefreshListener(pullToRefresh);
        srlTasksNoMessage.setOnRefreshListener(pullToRefresh);
        lvTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openTask(position);
            }
        });

        if (isAdvancedSearch) {
            // The search form is the task layout in search mode; results replace it once searched.
            llAdvancedSearch.setVisibility(View.VISIBLE);
            flResults.setVisibility(View.GONE);
            if (getChildFragmentManager().findFragmentByTag(SEARCH_FORM_TAG) == null) {
                TaskCreate searchForm = new TaskCreate();
                Bundle formBundle = new Bundle();
                formBundle.putLong("objectId", objectId);
                formBundle.putLong("objectRefId", objectRefId);
                formBundle.putString("actionType", "AdvancedSearch");
                formBundle.putString("analytics_screenName", "Tasks: Advanced Search");
                searchForm.setArguments(formBundle);
                getChildFragmentManager().beginTransaction()
                        .add(R.id.fl_task_search_form, searchForm, SEARCH_FORM_TAG).commit();
            }
            final FrameLayout results = flResults;
            Button btSearch = (Button) rootView.findViewById(R.id.bt_task_search);
            btSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment form = getChildFragmentManager().findFragmentByTag(SEARCH_FORM_TAG);
                    if (form instanceof TaskCreate) {
                        ConnectionList params = ((TaskCreate) form).getAdvancedSearchParams();
                        if (params != null) {
                            AppCommonUtil.hideSoftKeyboard(context, v);
                            advancedSearchParams = params;
                            llAdvancedSearch.setVisibility(View.GONE);
                            results.setVisibility(View.VISIBLE);
                            startIndex = 0;
                            startSearch();
                        }
                    }
                }
            });
        }
        AppAnalyticsUtil.setAnalytics("Tasks: Search Results");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tick completes the task through the task list screen that opened this search.
        Fragment taskList = null;
        if (fragmentName != null && getActivity() != null) {
            taskList = getActivity().getSupportFragmentManager().findFragmentByTag(fragmentName);
        }
        listAdapter = new EventsTasksAdapter(context, null, (int) objectId,
                taskList instanceof CalendarViewTaskList ? taskList : null, "Tasks");
        lvTasks.setAdapter(listAdapter);
        lvTasks.setOnScrollListener(new ScrollListener());
        getLoaderManager().initLoader(LOADER_ID, null, this);
        onHiddenChanged(false);
        if (!isAdvancedSearch) {
            startSearch();
        }
    }

    private void startSearch() {
        isSearched = true;
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        searchTasks(0, false);
    }

    /**
     * Asks the list service for one page of the search's tasks.
     */
    private void searchTasks(int startIndex, boolean isViewMore) {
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
        propertyValues.add("Task");
        propertyNames.add("isFromApp");
        propertyValues.add(isFrom);
        if (isAdvancedSearch) {
            if (advancedSearchParams != null) {
                for (VelvizaNameValuePair pair : advancedSearchParams) {
                    if (!"objectId".equals(pair.getName())) {
                        propertyNames.add(pair.getName());
                        propertyValues.add(pair.getValue());
                    }
                }
            }
        } else {
            propertyNames.add("searchText");
            propertyValues.add(searchText);
        }
        if (context != null && isSearched) {
            AppUtil.startService(context, URLConstants.BASE_URL + SEARCH_URL, AppConstants.OBJECT_ACTIVITIES,
                    propertyNames, propertyValues, startIndex, listIdentifier, this, ListHelper.TASK_LIST_URI, null,
                    ListHelper.TABLE_TASK_LIST, "SearchTasks", isViewMore);
        }
    }

    /**
     * Opens the task in the row as the task lists do: from home in ActivitiesFragment with its
     * related screens, otherwise in ViewActivityObject.
     */
    private void openTask(int position) {
        if (!(context instanceof VelvizaHomePage)) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong("objectId", objectId);
        args.putLong("objectRefId", objectRefId);
        args.putString("objectRefName", objectRefName);
        args.putString("isFrom", isFrom);
        args.putString("activityType", "Tasks");
        args.putString("providerURIList", ListHelper.TASK_LIST_URI.toString());
        args.putString("listIdentifierId", listIdentifier);
        args.putString("associationType", "home".equals(isFrom) ? "Task" : associationType);
        args.putString("fragmentName", getTag());
        args.putInt("indexPosition", position);
        Fragment fragment = new ViewActivityObject();
        if ("home".equals(isFrom)) {
            fragment = new ActivitiesFragment();
            ArrayList<String> rightMenuList = new ArrayList<>();
            rightMenuList.add("News Feed");
            rightMenuList.add("Emails");
            rightMenuList.add("Notes");
            rightMenuList.add("Documents");
            args.putStringArrayList("rightMenuList", rightMenuList);
        }
        fragment.setArguments(args);
        String tag = "ViewTasks";
        if (!"home".equals(isFrom)) {
            tag = (objectId == AppConstants.OBJECT_EMAIL ? "ActivityView" : "App") + tag;
        }
        ((VelvizaHomePage) context).switchFragment(fragment, tag + "_Search_" + objectId + "_" + objectRefId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && context instanceof VelvizaHomePage) {
            String title = isAdvancedSearch ? getString(R.string.advanced_search) : searchText;
            ((VelvizaHomePage) context).updateActionBarDetails(title, getString(R.string.search_results));
            if (getArguments() != null && getArguments().getBoolean("isRefresh", false)) {
                getArguments().putBoolean("isRefresh", false);
                startIndex = 0;
                searchTasks(0, false);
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
            srlTasksNoMessage.setVisibility(countOfRecords == 0 && responseCode == 200 ? View.VISIBLE : View.GONE);
            srlTasksList.setRefreshing(false);
            srlTasksNoMessage.setRefreshing(false);
        }
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        searchTasks(startIndex, isViewMore);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, ListHelper.TASK_LIST_URI, null, "list_identifier=?",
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
     * Asks for the next page when the last row comes into view and more tasks exist.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int rows = totalItemCount - 1;
            if (rows >= PAGE_SIZE && firstVisibleItem + visibleItemCount == totalItemCount
                    && (rows < countOfRecords || countOfRecords == -1) && !isCalled) {
                isCalled = true;
                isViewMore = true;
                startIndex = rows;
                pbViewMore.setVisibility(View.VISIBLE);
                searchTasks(startIndex, true);
            }
        }
    }
}
