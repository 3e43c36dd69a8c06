/*
 * Shows the tasks found by a keyword or advanced search, paged from the server into the task table
 * and listed from there. onCreateView reads the arguments and builds the list identifier that tags
 * this search's rows. For an advanced search it also embeds a TaskCreate form as a child fragment
 * and waits for the Search button. onActivityCreated sets up the adapter and starts a keyword
 * search at once. Each page goes through loadPage to AppUtil.startService, which stores the rows
 * under listIdentifier. openRow passes that identifier and the row position on, so the view page
 * can read the same stored row back.
 */
package com.velviza.activities.task;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.PagedActivityList;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.emails.ActivitiesFragment;
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.ViewActivityObject;
import com.velviza.emails.adapters.EventsTasksAdapter;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Task search results of a task list: by keyword ("isSearch", "searchText") or by an advanced
 * search form ("isAdvancedSearch"; the task layout rendered as a search form by TaskCreate). The
 * results are paged into the task table under this search's list identifier and shown like the
 * task lists; a row opens the task's view page.
 */
public class TasksList extends PagedActivityList {

    /**
     * The search: GET, params sessionKey, objectId, objectRefId, startIndex, pageSize,
     * activityType=Task, isFromApp, and searchText (keyword) or searchData and multiSelectData
     * (advanced search form).
     */
    private static final String SEARCH_URL = "dao/activities?a=searchActivities&ac=common";
    /**
     * Tag of the child search form; lookups by this tag find the form the fragment manager
     * restored, so the form is added only once.
     */
    private static final String SEARCH_FORM_TAG = "TaskAdvancedSearch";
    private static final int LOADER_ID = 31;

    private String fragmentName;
    private boolean isAdvancedSearch;
    private String searchText;

    /**
     * The search parameters of the advanced search form, sent with every page.
     */
    private ConnectionList advancedSearchParams;

    private View llAdvancedSearch;

    /**
     * Set only by startSearch. Until then loadPage sends nothing, so an advanced search reaches
     * the server only after Search is pressed with usable parameters.
     */
    private boolean isSearched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tasks_list, container, false);
        context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
            fragmentName = arguments.getString("fragmentName", null);
            isAdvancedSearch = arguments.getBoolean("isAdvancedSearch", false);
            searchText = arguments.getString("searchText", null);
        }
        // Example: objectId 5, objectRefId 12 and keyword "call" give "5 : 12 : SearchTask :
        // call". Every advanced search on the same record shares the "Advanced" identifier, so a
        // new first page replaces the rows of the previous one. A missing keyword gives "null".
        listIdentifier = objectId + " : " + objectRefId + " : SearchTask : "
                + (isAdvancedSearch ? "Advanced" : searchText);

        llAdvancedSearch = rootView.findViewById(R.id.ll_task_advanced_search);
        FrameLayout flResults = (FrameLayout) rootView.findViewById(R.id.fl_task_search_results);
        View resultsView = inflater.inflate(R.layout.activities_list, flResults, false);
        flResults.addView(resultsView);
        // initListViews returns the empty-state text, which then gets the no-task icon above it.
        TextView tvNoDataFound = initListViews(inflater, resultsView, R.string.act_no_search_tasks);
        tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.notask, 0, 0);

        if (isAdvancedSearch) {
            // The search form is the task layout in search mode; results replace it once searched.
            llAdvancedSearch.setVisibility(View.VISIBLE);
            flResults.setVisibility(View.GONE);
            // The form is added only when the fragment manager does not already hold one, for
            // example after a configuration change restored it.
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
                        // When the form returns null parameters, the form stays visible and no
                        // request is made.
                        if (params != null) {
                            AppCommonUtil.hideSoftKeyboard(context, v);
                            advancedSearchParams = params;
                            llAdvancedSearch.setVisibility(View.GONE);
                            results.setVisibility(View.VISIBLE);
                            // Paging restarts at the first record; a first page also clears this
                            // identifier's earlier results from the table.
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
        // The tick can only act through a CalendarViewTaskList; any other screen found under
        // fragmentName is passed as null.
        initListAdapter(new EventsTasksAdapter(context, null, (int) objectId,
                taskList instanceof CalendarViewTaskList ? taskList : null, "Tasks"));
        // Sets the action bar title and handles a pending isRefresh, just as it does when the
        // fragment is shown again.
        onHiddenChanged(false);
        // A keyword search runs straight away; an advanced search waits for the Search button.
        if (!isAdvancedSearch) {
            startSearch();
        }
    }

    private void startSearch() {
        isSearched = true;
        showProgress();
        // First page, not triggered by scrolling to the end of the list.
        loadPage(0, false);
    }

    /**
     * Asks the list service for one page of the search's tasks.
     */
    @Override
    protected void loadPage(int startIndex, boolean isViewMore) {
        List<String> propertyNames = new ArrayList<>();
        List<String> propertyValues = new ArrayList<>();
        addPageParams(propertyNames, propertyValues, startIndex);
        propertyNames.add("activityType");
        propertyValues.add("Task");
        propertyNames.add("isFromApp");
        propertyValues.add(isFrom);
        if (isAdvancedSearch) {
            if (advancedSearchParams != null) {
                for (VelvizaNameValuePair pair : advancedSearchParams) {
                    // The form's objectId pair is left out. The objectId this request carries
                    // comes from the paging parameters, which appear to include it, so the form's
                    // pair would otherwise duplicate it.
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
        // context is null once the fragment is detached. isSearched blocks paging and refresh
        // calls that arrive before any search has run.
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
    @Override
    protected void openRow(int position) {
        // Only the home page can switch fragments, so a tap in any other host does nothing.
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
        // The view page reads the row at indexPosition among this identifier's rows, ordered by
        // sort_field_value, from providerURIList.
        args.putString("listIdentifierId", listIdentifier);
        args.putString("associationType", "home".equals(isFrom) ? "Task" : associationType);
        // The view page is given this screen's tag so it can find the screen again later.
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
            // Example: outside home, with objectId equal to OBJECT_EMAIL and ids 9 and 3, the tag
            // is "ActivityViewViewTasks_Search_9_3". Other objects give "AppViewTasks_Search_9_3",
            // and home gives "ViewTasks_Search_9_3".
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
            // The isRefresh flag is cleared before reloading, so each request for a refresh
            // reloads the list only once. The reload sends nothing if no search has run yet.
            if (getArguments() != null && getArguments().getBoolean("isRefresh", false)) {
                getArguments().putBoolean("isRefresh", false);
                startIndex = 0;
                loadPage(0, false);
            }
        }
    }

    /**
     * Used with getLoaderId by the base list to query the stored rows of this identifier.
     */
    @Override
    protected Uri getListUri() {
        return ListHelper.TASK_LIST_URI;
    }

    @Override
    protected int getLoaderId() {
        return LOADER_ID;
    }
}
