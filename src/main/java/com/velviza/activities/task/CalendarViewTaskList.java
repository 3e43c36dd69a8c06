/*
 * Shows a module's tasks either as tabbed lists or as a day calendar, and switches between the two
 * from an options menu toggle. onCreateView reads the launch arguments and builds up to four Tasks
 * list fragments (overdue, today, upcoming, completed), each with its own request bundle. It hosts
 * them in a ViewPager or, on tablets outside the home screen, in a vertical list that swaps child
 * fragments. The calendar is built lazily the first time it is shown:
 * getAllMyActivitiesByStartDateEndDate starts a background service request for a date range, and
 * onReceiveResult reloads the calendar from the task content provider rows stored under
 * listIdentifier. A shared filter panel applies status and priority codes to whichever view is
 * visible, and the create, search and view actions open other fragments through the hosting
 * VelvizaHomePage activity.
 */
package com.velviza.activities.task;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.calendarview.CalendarEventsResource;
import com.velviza.calendarview.CalendarViewHelper;
import com.velviza.calendarview.OnCalendarDayViewEvents;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.emails.ActivitiesFragment;
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;
import com.velviza.emails.ViewActivityObject;
import com.velviza.emails.adapters.CalendarPagerAdapter;
import com.velviza.emails.adapters.VerticalTabAdapter;
import com.velviza.emails.data.DefaultConstants;
import com.velviza.emails.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.code.yadview.Event;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to handle the Calendar view in Task
 */
public class CalendarViewTaskList extends Fragment implements OnCalendarDayViewEvents, APIResponseHandler,
        OnHttpResponse, MenuItemCompat.OnActionExpandListener, SnackBar.OnMessageClickListener, OnAlertResponse {

    private LinearLayout llListViewContainer;
    private LinearLayout llVerticalTabContainer;
    //Tablet Actions List View
    private ListView lvTabletActions;
    /**
     * Tab fragments. overdue, toDays and upcoming stay null when the scope or status rules in
     * onCreateView leave them out, which is why every later use checks for null; completed is
     * always created there.
     */
    private Fragment overdue, toDays, upcoming, completed;
    private LinearLayout llFilterContainer;
    private Spinner spPriorities;
    private Spinner spStatus;
    private View view;
    private Context context;
    private AppCommonUtil commonUtil;
    /**
     * Earliest start and latest end of any calendar range requested so far.
     * getAllMyActivitiesByStartDateEndDate only ever widens them, 0 meaning no range yet, and
     * refreshTasks and the snackbar retry request this widest range again.
     */
    private long startTimeInMilliseconds;
    private long endTimeInMilliseconds;
    /**
     * "CALENDAR_VIEW", "LIST_VIEW" or the first entry of the task view config. It is null until
     * setViewType picks a default on the first options menu build, and later menu rebuilds keep
     * whatever value is already set.
     */
    private String viewAs = null;
    /**
     * Status and priority codes last applied to the list tabs. They are null until the first
     * apply, and "" when the "all" spinner entry is chosen or a filter is cleared.
     */
    private String filterByPriorityCodeList = null;
    private String filterByStatusCodeList = null;
    /**
     * Codes applied while the calendar is visible. getAllMyActivitiesByStartDateEndDate sends them
     * in place of an empty statusCode or priorityCode argument.
     */
    private String filterByPriorityCodeCalendar;
    private String filterByStatusCodeCalendar;
    private LinearLayout llCalendarViewContainer;
    /**
     * Key tying rows in ListHelper.TASK_LIST_URI to this screen. It is built once in onCreateView
     * and used for the service request, the calendar cursor query, the row delete after completion
     * and the view screen bundle.
     */
    private String listIdentifier;
    private long objectId;
    //Reference Object id and reference name of the object. Example: Contact enter the contact id and name
    private long objectRefId;
    private String objectRefName;
    private String actionBarTitleString;
    private String actionBarSubTitleString;
    private String associationType;
    private boolean isFromOtherApp;
    private String fragmentName;
    private VelvizaHomePage velvizaHomePage;
    private String isFrom;
    /**
     * True while a status or priority filter is in force. It picks the filled filter icon, and it
     * tells view switching and the refresh flags in onHiddenChanged that there is a filter to
     * clear.
     */
    private boolean isFilter;
    private DefaultConstants defaultConstants;
    private String calendarIsFrom;
    private MenuItem searchItem;
    private boolean isFromAppViewPage = false;
    private String activityScope;
    private String associated;
    private String isFromListIdentifier;
    /**
     * Tag of the child fragment currently in the tablet container, so switchTabletFragment can
     * find and remove it before adding the next one.
     */
    private String currentView;
    private boolean isTablet = false;
    private String statusCode;
    private String priorityCode;
    private String selectedTags;
    private String selectedEmployeeId;
    private boolean isFromEmployee;
    private CalendarEventsResource eventsResources;
    private CalendarViewHelper calendarViewHelper;
    /**
     * Task id saved by isDependencyTasksCompleted and read when the dependency check response
     * arrives, to mark that same task complete.
     */
    private String activityId;

    public CalendarViewTaskList() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // context, commonUtil, defaultConstants and velvizaHomePage are set before any other step,
        // because the argument handling, the bundles and the click listeners below all read them.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_view, viewGroup, false);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        FloatingActionButton buttonFloat = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        int color = getResources().getColor(R.color.primary);
        buttonFloat.setColor(color);
        buttonFloat.setVisibility(View.VISIBLE);
        Bundle arguments = getArguments();
        // Without arguments every field keeps its Java default: listIdentifier stays null and
        // onHiddenChanged is not called from here.
        if (arguments != null) {
            objectId = arguments.getLong("objectId", 0L);
            objectRefId = arguments.getLong("objectRefId", 0L);
            objectRefName = arguments.getString("objectRefName", null);
            actionBarTitleString = arguments.getString("actionBarTitle", null);
            actionBarSubTitleString = arguments.getString("actionBarSubTitle", null);
            isFrom = arguments.getString("isFrom", "");
            isFromAppViewPage = arguments.getBoolean("isAppViewPage", false);
            isFromOtherApp = arguments.getBoolean("isFromOtherApp", false);
            isFromEmployee = arguments.getBoolean("isFromEmployee", false);
            associationType = arguments.getString("associationType", "");
            activityScope = arguments.getString("activityScope", "");
            statusCode = arguments.getString("statusCode", "");
            selectedTags = arguments.getString("selectedTags", "");
            priorityCode = arguments.getString("priorityCode", "");
            calendarIsFrom = arguments.getString("calendarIsFrom", "");
            selectedEmployeeId = arguments.getString("selectedEmployeeId", "");
            isFromListIdentifier = arguments.getString("specificListIdentifier", "");
            // Plain string concatenation, with no separator before the name and subtitle. The list
            // filter fields are still null at this point, so they render as "null". Example:
            // objectId 12, objectRefId 0, objectRefName "Tasks", subtitle "Open" gives "12 : 0 :
            // Calendar : null : nullTasksOpen".
            listIdentifier = objectId + " : " + objectRefId + " : Calendar : " + filterByStatusCodeList + " : " + filterByPriorityCodeList + objectRefName + actionBarSubTitleString;
            // Runs the action bar title update and the refresh flag handling on first creation.
            // llFilterContainer has not been looked up yet, so its null check skips the panel
            // step.
            onHiddenChanged(false);
        }
        associated = associationType;
        // Own tag by default. The floating button click replaces it with the parent fragment's tag
        // when this fragment is nested.
        fragmentName = getTag();
        llListViewContainer = (LinearLayout) view.findViewById(R.id.ll_tab_list_container);
        llVerticalTabContainer = (LinearLayout) view.findViewById(R.id.ll_vertical_tab_container);
        SlidingTabLayout stlActivities = (SlidingTabLayout) view.findViewById(R.id.stl_activities);
        ViewPager vpActivities = (ViewPager) view.findViewById(R.id.vp_activities);
        llCalendarViewContainer = (LinearLayout) view.findViewById(R.id.ll_calendar_container);
        llFilterContainer = (LinearLayout) view.findViewById(R.id.ll_filter_container);
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        String screenName = getResources().getString(R.string.homepage);
        // Example: from home with title "My Tasks" and subtitle "Open", the analytics name becomes
        // homepage label + ": " + task label + ": My Tasks: Open", and then ": Calendar View" is
        // appended below. Otherwise the app name from getObjectToApp is used when it is non-empty,
        // else only the homepage label.
        if ("home".equals(isFrom)) {
            screenName = getResources().getString(R.string.homepage) + ": " + getResources().getString(R.string.task_string) + ": " + actionBarTitleString;
            if (actionBarSubTitleString != null) {
                screenName += ": " + actionBarSubTitleString;
            }
        } else {
            if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
                screenName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration : " + getResources().getString(R.string.task_string);
            }
        }
        AppAnalyticsUtil.setAnalytics(screenName + ": Calendar View");
        List<String> verticalTabTitles = new ArrayList<>();
        List<Fragment> tabsList = new ArrayList<>();

        // Scope "2" or "3", or status "4", leaves only "Completed Tasks". The title order here
        // must match the order fragments are added to tabsList, because the pager adapter receives
        // both lists side by side.
        if (!"2".equals(activityScope) && !"3".equals(activityScope) && !"4".equals(statusCode)) {
            verticalTabTitles.add("Overdue Tasks");
            verticalTabTitles.add("Today's Tasks");
            verticalTabTitles.add("Upcoming Tasks");
        }
        verticalTabTitles.add("Completed Tasks");

        // Every tab bundle carries the same object, association, origin and analytics keys, plus a
        // loaderId that differs per tab: 0 overdue, 1 today, 2 upcoming, 3 completed.
        Bundle overdueBundle = new Bundle();
        overdueBundle.putString("type", "Overdue");
        overdueBundle.putString("noDataMessage", "No overdue tasks found.");
        overdueBundle.putLong("objectId", objectId);
        overdueBundle.putLong("objectRefId", objectRefId);
        overdueBundle.putString("objectRefName", objectRefName);
        overdueBundle.putString("associationType", associationType);
        overdueBundle.putString("isFrom", isFrom);
        overdueBundle.putString("analytics_screenName", screenName);
        if (getParentFragment() != null) {
            overdueBundle.putString("fragmentName", getParentFragment().getTag());
        }else{
            overdueBundle.putString("fragmentName", getTag());

        }
        overdueBundle.putInt("loaderId", 0);
        // For the "By Apps" list every tab is created and sent to the same
        // getAllActivitiesByObjectId URL, told apart only by fromTasks. Other lists use a per-tab
        // URL and carry the scope, status, priority, tag and employee values.
        if ("By Apps".equals(isFromListIdentifier)) {
            overdue = new Tasks();
            overdueBundle.putString("fromTasks", "overDue");
            overdueBundle.putString("specificListIdentifier", isFromListIdentifier);
            overdueBundle.putString("url", "dao/activities?a=getAllActivitiesByObjectId&ac=common");
            overdue.setArguments(overdueBundle);
            tabsList.add(overdue);
        } else if (!("2".equals(activityScope) || "3".equals(activityScope) || "4".equals(statusCode))) {
            overdue = new Tasks();
            overdueBundle.putString("activityScope", activityScope);
            overdueBundle.putString("statusCode", statusCode);
            overdueBundle.putString("priorityCode", priorityCode);
            overdueBundle.putString("selectedTags", selectedTags);
            overdueBundle.putBoolean("isFromEmployee", isFromEmployee);
            overdueBundle.putString("selectedEmployeeId", selectedEmployeeId);
            overdueBundle.putString("url", "dao/activities?a=getOverdueActivities&ac=common");
            overdue.setArguments(overdueBundle);
            tabsList.add(overdue);
        }
        Bundle todaysDueBundle = new Bundle();
        todaysDueBundle.putString("type", "Today's");
        todaysDueBundle.putString("noDataMessage", "No today's tasks found.");
        todaysDueBundle.putLong("objectId", objectId);
        todaysDueBundle.putLong("objectRefId", objectRefId);
        todaysDueBundle.putString("objectRefName", objectRefName);
        todaysDueBundle.putString("associationType", associationType);
        todaysDueBundle.putString("isFrom", isFrom);
        todaysDueBundle.putString("analytics_screenName", screenName);
        if (getParentFragment() != null) {
            todaysDueBundle.putString("fragmentName", getParentFragment().getTag());
        }else{
            todaysDueBundle.putString("fragmentName", getTag());

        }
        todaysDueBundle.putInt("loaderId", 1);
        if ("By Apps".equals(isFromListIdentifier)) {
            toDays = new Tasks();
            todaysDueBundle.putString("fromTasks", "todayTask");
            todaysDueBundle.putString("specificListIdentifier", isFromListIdentifier);
            todaysDueBundle.putString("url", "dao/activities?a=getAllActivitiesByObjectId&ac=common");
            toDays.setArguments(todaysDueBundle);
            tabsList.add(toDays);
        } else if (!("2".equals(activityScope) || "3".equals(activityScope) || "4".equals(statusCode))) {
            toDays = new Tasks();
            todaysDueBundle.putString("activityScope", activityScope);
            todaysDueBundle.putString("statusCode", statusCode);
            todaysDueBundle.putString("selectedTags", selectedTags);
            todaysDueBundle.putString("priorityCode", priorityCode);
            todaysDueBundle.putBoolean("isFromEmployee", isFromEmployee);
            todaysDueBundle.putString("selectedEmployeeId", selectedEmployeeId);
            todaysDueBundle.putString("url", "dao/activities?a=getTodayActivities&ac=common");
            toDays.setArguments(todaysDueBundle);
            tabsList.add(toDays);
        }
        Bundle upcomingBundle = new Bundle();
        upcomingBundle.putString("type", "Upcoming");
        upcomingBundle.putString("noDataMessage", "No upcoming tasks found.");
        upcomingBundle.putLong("objectId", objectId);
        upcomingBundle.putLong("objectRefId", objectRefId);
        upcomingBundle.putString("objectRefName", objectRefName);
        upcomingBundle.putString("associationType", associationType);
        upcomingBundle.putString("isFrom", isFrom);
        upcomingBundle.putString("analytics_screenName", screenName);
        if (getParentFragment() != null) {
            upcomingBundle.putString("fragmentName", getParentFragment().getTag());
        }else{
            upcomingBundle.putString("fragmentName", getTag());

        }
        upcomingBundle.putInt("loaderId", 2);
        if ("By Apps".equals(isFromListIdentifier)) {
            upcoming = new Tasks();
            upcomingBundle.putString("fromTasks", "upcoming");
            upcomingBundle.putString("specificListIdentifier", isFromListIdentifier);
            upcomingBundle.putString("url", "dao/activities?a=getAllActivitiesByObjectId&ac=common");
            upcoming.setArguments(upcomingBundle);
            tabsList.add(upcoming);
        } else if (!("2".equals(activityScope) || "3".equals(activityScope) || "4".equals(statusCode))) {
            upcoming = new Tasks();
            upcomingBundle.putString("activityScope", activityScope);
            upcomingBundle.putString("statusCode", statusCode);
            upcomingBundle.putString("selectedTags", selectedTags);
            upcomingBundle.putString("priorityCode", priorityCode);
            upcomingBundle.putBoolean("isFromEmployee", isFromEmployee);
            upcomingBundle.putString("selectedEmployeeId", selectedEmployeeId);
            upcomingBundle.putString("url", "dao/activities?a=getUpcomingActivities&ac=common");
            upcoming.setArguments(upcomingBundle);
            tabsList.add(upcoming);
        }
        // completed is created unconditionally because the completed tab is kept for every scope
        // and status.
        completed = new Tasks();
        Bundle completedBundle = new Bundle();
        completedBundle.putString("type", "Completed");
        completedBundle.putString("noDataMessage", "No completed tasks found.");
        completedBundle.putLong("objectId", objectId);
        completedBundle.putLong("objectRefId", objectRefId);
        completedBundle.putString("objectRefName", objectRefName);
        completedBundle.putString("associationType", associationType);
        completedBundle.putString("isFrom", isFrom);
        completedBundle.putString("analytics_screenName", screenName);
        if (getParentFragment() != null) {
            completedBundle.putString("fragmentName", getParentFragment().getTag());
        }else{
            completedBundle.putString("fragmentName", getTag());

        }
        completedBundle.putInt("loaderId", 3);
        if ("By Apps".equals(isFromListIdentifier)) {
            completedBundle.putString("fromTasks", "completed");
            completedBundle.putString("specificListIdentifier", isFromListIdentifier);
            completedBundle.putString("url", "dao/activities?a=getAllActivitiesByObjectId&ac=common");
            completed.setArguments(completedBundle);
            tabsList.add(completed);
        } else {
            completedBundle.putString("activityScope", activityScope);
            completedBundle.putString("statusCode", statusCode);
            completedBundle.putString("selectedTags", selectedTags);
            completedBundle.putString("priorityCode", priorityCode);
            completedBundle.putBoolean("isFromEmployee", isFromEmployee);
            completedBundle.putString("selectedEmployeeId", selectedEmployeeId);
            completedBundle.putString("url", "dao/activities?a=getCompletedActivities&ac=common");
            completed.setArguments(completedBundle);
            tabsList.add(completed);

        }

        // The vertical tab list is used only on tablets when not opened from home; otherwise the
        // sliding tabs and ViewPager show all tabs at once.
        if (isTablet && !"home".equals(isFrom)) {
            if (llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.VISIBLE);
            }
            llListViewContainer.setVisibility(View.GONE);
            lvTabletActions = (ListView) view.findViewById(R.id.lv_list_actions);
            VerticalTabAdapter verticalTabAdapter = new VerticalTabAdapter(context, R.layout.tablet_action_row, verticalTabTitles, false, lvTabletActions);
            lvTabletActions.setAdapter(verticalTabAdapter);
            // Row 0 is checked to match the first fragment shown below, and the click listener's
            // lastSelectedPosition also starts at 0 for the same reason.
            lvTabletActions.setItemChecked(0, true);
            // Shows overdue first when it exists. When the exclusion rule dropped it, the only
            // title is "Completed Tasks", so completed is shown instead.
            if (velvizaHomePage != null) {
                if (overdue != null) {
                    switchTabletFragment(overdue, "Overdue Tasks");
                } else {
                    switchTabletFragment(completed, "Completed Tasks");
                }
            }
            lvTabletActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                int lastSelectedPosition = 0;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on the row already selected is ignored, which avoids removing and
                    // re-adding the same fragment. Dispatch goes by title text rather than
                    // position because rows shift: with only "Completed Tasks" listed, position 0
                    // means completed.
                    if (lastSelectedPosition != position) {
                        lvTabletActions.setItemChecked(position, true);
                        lastSelectedPosition = position;
                        String actionName = verticalTabTitles.get(position);
                        if ("Overdue Tasks".equals(actionName)) {
                            switchTabletFragment(overdue, actionName);
                        } else if ("Today's Tasks".equals(actionName)) {
                            switchTabletFragment(toDays, actionName);
                        } else if ("Upcoming Tasks".equals(actionName)) {
                            switchTabletFragment(upcoming, actionName);
                        } else if ("Completed Tasks".equals(actionName)) {
                            switchTabletFragment(completed, actionName);
                        }
                    }
                }
            });
        } else {
            if (llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.GONE);
            }
            llListViewContainer.setVisibility(View.VISIBLE);
            CalendarPagerAdapter calendarPagerAdapter = new CalendarPagerAdapter(getChildFragmentManager(), tabsList, verticalTabTitles);
            vpActivities.setAdapter(calendarPagerAdapter);
            //Keep 4 fragments always on the pager when tab is changed
            vpActivities.setOffscreenPageLimit(4);
            stlActivities.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
            Resources res = context.getResources();
            stlActivities.setSelectedIndicatorColors(res.getColor(android.R.color.white));
            stlActivities.setDistributeEvenly(true);
            stlActivities.setViewPager(vpActivities);
        }

        buttonFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides an open filter panel first, since the create screen replaces this one.
                if (llFilterContainer.getVisibility() == View.VISIBLE) {
                    llFilterContainer.setVisibility(View.GONE);
                }
                // These are field writes, so on the home screen objectRefName stays "Tasks" after
                // the first tap and later searches, views and calendar requests read that value.
                if ("home".equals(isFrom)) {
                    objectRefName = "Tasks";
                    associated = "Task";
                }
                Bundle createActivityActionBundle = new Bundle();
                // For the "By Apps" list the new task is attached to the signed-in employee:
                // OBJECT_EMPLOYEE as the object, and the employee id from the stored user data
                // parsed into a long as the reference.
                if ("By Apps".equals(isFromListIdentifier)) {
                    createActivityActionBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                    createActivityActionBundle.putLong("objectRefId", Long.parseLong(defaultConstants.getUserData() != null ? defaultConstants.getUserData().getEmployeeId() : null)
                    );
                } else {
                    createActivityActionBundle.putLong("objectId", objectId);
                    createActivityActionBundle.putLong("objectRefId", objectRefId);
                }
                createActivityActionBundle.putString("objectRefName", objectRefName);
                createActivityActionBundle.putString("associationType", associated);
                if (getParentFragment() != null) {
                    fragmentName = getParentFragment().getTag();
                }
                createActivityActionBundle.putString("fragmentName", fragmentName);
                createActivityActionBundle.putString("isFrom", isFrom);
                createActivityActionBundle.putString("actionType", "New");
                TaskCreate taskCreate = new TaskCreate();
                taskCreate.setArguments(createActivityActionBundle);
                if (velvizaHomePage != null) {
                    // Example: isFrom "App", objectId 7 (not the email object), objectRefId 42
                    // gives the tag "AppViewTask_New_7_42"; from home the tag is "Task_New_7_42".
                    String fragmentName = "Task_New";
                    if (!"home".equals(isFrom)) {
                        if (objectId == AppConstants.OBJECT_EMAIL) {
                            fragmentName = "ActivityTask_New";
                        } else {
                            fragmentName = "AppViewTask_New";
                        }
                    }
                    fragmentName += "_" + objectId + "_" + objectRefId;
                    velvizaHomePage.switchFragment(taskCreate, fragmentName);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu never runs, and that is where setViewType chooses
        // the first view to show.
        setHasOptionsMenu(true);
    }

    /**
     * Swaps the tablet pane. It removes the fragment tagged with currentView, if found, and adds
     * the target under its tab title so the next switch can find it. Before the first switch no
     * tag has been recorded yet.
     */
    private void switchTabletFragment(Fragment targetFragment, String fragmentName) {
        FragmentManager fM = getChildFragmentManager();
        FragmentTransaction fT = fM.beginTransaction();
        Fragment currentFragment = fM.findFragmentByTag(currentView);
        if (currentFragment != null) {
            fT.remove(currentFragment);
        }
        currentView = fragmentName;
        fT.add(R.id.fl_tablet_layout, targetFragment, fragmentName);
        // commit() schedules the transaction rather than running it at once, so the swap is
        // applied on a later main thread pass.
        fT.commit();
    }

    /**
     * This method is use to set views
     *
     * @param item
     * @param isFromOnCreate
     */
    private void setViewType(MenuItem item, boolean isFromOnCreate) {
        // Called with isFromOnCreate true on every menu build and with false from changeViewType.
        // Only the first kind picks a default view and decides whether the toggle item is visible;
        // both kinds then show the containers for viewAs.
        AppUtil appUtil = new AppUtil(context);
        if (isFromOnCreate) {
            //checks which view needs to show as default
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            List<String> viewTypeList = defaultConstants.getTaskConfig();
            // Example: config ["CALENDAR_VIEW", "LIST_VIEW"] with viewAs unset gives CALENDAR_VIEW
            // and a visible toggle. ["LIST_VIEW"] gives LIST_VIEW and a hidden toggle. A null or
            // empty config gives LIST_VIEW.
            if (viewTypeList != null && viewTypeList.size() > 1) {

                if (viewAs == null) {
                    viewAs = viewTypeList.get(0);
                }
                appUtil.viewTypeActionItemVisibility(item, null, true);

            } else if (viewTypeList != null && viewTypeList.size() == 1 && viewAs == null) {
                viewAs = viewTypeList.get(0);
                appUtil.viewTypeActionItemVisibility(item, null, false);
            } else {
                if (viewAs == null) {
                    viewAs = "LIST_VIEW";
                }
                appUtil.viewTypeActionItemVisibility(item, null, false);
            }
        }
        // The toggle item is relabelled to offer the other view, which is how changeViewType later
        // reads the title to find its target.
        if ("CALENDAR_VIEW".equals(viewAs)) {
            appUtil.updateViewTypeActionItem(item, null, R.drawable.ic_action_view_as_list, context.getResources().getString(R.string.view_as_list));
            llCalendarViewContainer.setVisibility(View.VISIBLE);
            llListViewContainer.setVisibility(View.GONE);
            if (llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.GONE);
            }
            // An active filter is dropped only on a user switch (isFromOnCreate false), not on
            // menu rebuilds. refreshAfterFilter clears the list and calendar codes together.
            if (isFilter && !isFromOnCreate) {
                isFilter = false;
                refreshAfterFilter();
            }
            // Builds the calendar the first time it is shown; later calls only hide the filter
            // panel.
            setCalenderViewVisibility(view);
        } else if ("LIST_VIEW".equals(viewAs)) {
            appUtil.updateViewTypeActionItem(item, null, R.drawable.ic_action_event, context.getResources().getString(R.string.view_as_calendar));
            llCalendarViewContainer.setVisibility(View.GONE);
            // On tablets outside home the list view is the vertical tab container rather than the
            // pager container.
            if (isTablet && !"home".equals(isFrom)) {
                if (llVerticalTabContainer != null) {
                    llVerticalTabContainer.setVisibility(View.VISIBLE);
                }
            } else {
                llListViewContainer.setVisibility(View.VISIBLE);
            }

            if (isFilter && !isFromOnCreate) {
                isFilter = false;
                refreshAfterFilter();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The priority spinner is R.id.sp_apps and the status spinner is R.id.sp_employees in this
        // layout.
        spPriorities = (Spinner) view.findViewById(R.id.sp_apps);
        spStatus = (Spinner) view.findViewById(R.id.sp_employees);
        Button btFilterApply = (Button) view.findViewById(R.id.bt_apply);
        Button btFilterCancel = (Button) view.findViewById(R.id.bt_cancel);
        spPriorities.setVisibility(View.VISIBLE);
        //Apply the filter data
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // With no stored config the spinners get no adapter, and the apply handler below then
        // treats both as "no filter".
        String activityConfigResponse = velvizaGlobalConfigData.activityConfigData.getActivityConfigData(getActivity());
        if (activityConfigResponse != null) {
            setFilterData(activityConfigResponse);
        }
        btFilterApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFilterContainer.setVisibility(View.GONE);
                String filterByPriorityCode = null;
                String filterByStatusCode;
                // Position 0 is the "all" entry added by setFilterData, so it, or a missing
                // adapter, means an empty code. For priority, a null selected item leaves the code
                // null.
                if (spStatus.getAdapter() != null && spStatus.getSelectedItemPosition() != 0) {
                    DropDown statusSelected = (DropDown) spStatus.getSelectedItem();
                    filterByStatusCode = statusSelected.getTypeCode();
                } else {
                    filterByStatusCode = "";
                }
                if (spPriorities.getAdapter() != null && spPriorities.getSelectedItemPosition() != 0) {
                    DropDown dropDown = (DropDown) spPriorities.getSelectedItem();
                    if(dropDown !=null) {
                        filterByPriorityCode = dropDown.getTypeCode();
                    }
                } else {
                    filterByPriorityCode = "";
                }
                // Calendar visible: the codes go to the calendar fields, the calendar jumps to
                // today, and a range from one month before now to one month after is requested
                // with date index 0. That range is also passed to the helper.
                if (llCalendarViewContainer.getVisibility() == View.VISIBLE) {
                    filterByPriorityCodeCalendar = filterByPriorityCode;
                    filterByStatusCodeCalendar = filterByStatusCode;
                    calendarViewHelper.setTodayDate();
                    Calendar afterOneMonthDate = Calendar.getInstance(Locale.getDefault());
                    afterOneMonthDate.add(Calendar.MONTH, -1);
                    long startTimeInMilliSeconds = afterOneMonthDate.getTimeInMillis();
                    Calendar beforeOneMonthDate = Calendar.getInstance(Locale.getDefault());
                    beforeOneMonthDate.add(Calendar.MONTH, 1);
                    long endTimeInMilliSeconds = beforeOneMonthDate.getTimeInMillis();
                    // This value is overwritten at the end of the handler, so only that final
                    // assignment decides isFilter.
                    isFilter = true;
                    int presentDate_index = 0;
                    calendarViewHelper.setStartAndEndTimeInMilliseconds(startTimeInMilliSeconds, endTimeInMilliSeconds);
                    getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliSeconds, endTimeInMilliSeconds, presentDate_index);
                } else {
                    // List visible: the codes are stored for later refreshes and pushed into each
                    // tab that exists.
                    filterByPriorityCodeList = filterByPriorityCode;
                    filterByStatusCodeList = filterByStatusCode;
                    if (overdue != null) {
                        ((Tasks) overdue).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                    if (toDays != null) {
                        ((Tasks) toDays).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                    if (upcoming != null) {
                        ((Tasks) upcoming).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                    if (completed != null) {
                        ((Tasks) completed).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                }
                // Example: status "" and priority "" gives false. Status "3" gives true. A null
                // priority code (no selected item) also gives true, because "".equals(null) is
                // false.
                isFilter = !("".equals(filterByPriorityCode) && ""
                        .equals(filterByStatusCode));

            }
        });

        btFilterCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFilterContainer.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Callback from the list service with the result of the request.
     *
     * @param resultCode
     * @param data
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle data) {
        // Only RESULT_OK results are handled. A missing response_code counts as 0 and a missing
        // error_status as "", so success needs code 200 and no error text.
        if (resultCode == Activity.RESULT_OK) {
            int responseCode = 0;
            if (data.containsKey("response_code")) {
                responseCode = data.getInt("response_code");
            }
            String errorStatus = "";
            if (data.containsKey("error_status")) {
                errorStatus = data.getString("error_status");
            }
            if ("".equals(errorStatus) && responseCode == 200) {
                // Only the calendar is reloaded here; eventsResources is created together with
                // calendarViewHelper, so it is non-null whenever this check passes. The list tabs
                // are refreshed by their own code.
                if(calendarViewHelper !=null ) {
                    Cursor taskListCursor = context.getContentResolver().query(ListHelper.TASK_LIST_URI, null, "list_identifier=?", new String[]{listIdentifier}, null);
                    eventsResources.updateCalendarViewList(taskListCursor);
                    calendarViewHelper.refreshDayView();
                }
            } else if (getUserVisibleHint()) {
                ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorStatus, true);
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // When opened from the app view page the menu is not inflated here, and the findItem
        // results below are used without null checks, so the menu must already contain these
        // items.
        if (!isFromAppViewPage) {
            menuInflater.inflate(R.menu.activities_menu, menu);
        }

        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        String title = context.getResources().getString(R.string.search_tasks);
        searchItem.setTitle(title);
        //hiding the create menu item.
        MenuItem createItem = menu.findItem(R.id.action_create);
        createItem.setVisible(false);

        MenuItem advanceSearch = menu.findItem(R.id.action_advanced_search);
        advanceSearch.setVisible(true);

        MenuItem filter = menu.findItem(R.id.action_filter);
        filter.setVisible(true);

        // The filter icon is re-chosen on every menu rebuild, so invalidating the menu after a
        // filter change updates it.
        if (isFilter) {
            filter.setIcon(R.drawable.ic_action_filter_filled);
        } else {
            filter.setIcon(R.drawable.ic_action_filter_empty);
        }
        MenuItem item = menu.findItem(R.id.action_show_as);
        // viewAs set by an earlier build or by the user is kept, so rebuilding the menu does not
        // reset the chosen view.
        setViewType(item, true);
        advanceSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        //for SearchView show as Expand
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(context.getResources().getString(R.string.search_tasks));
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
        MenuItemCompat.setActionView(searchItem, searchView);
        // When the query field gains focus, the soft keyboard is requested 200 ms later for the
        // focused view.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean b) {
                if (b) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(view.findFocus(), 0);
                        }
                    }, 200);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query is trimmed and opens the search screen; returning false leaves
                // SearchView to carry out its default submit action as well.
                String search = query.trim();
                searchTasks(search);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Typing alone does nothing; a search starts only on submit.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
        // The collapse happens before the switch below, so any menu action closes the search field
        // first.
        if (searchItem != null && searchItem.isActionViewExpanded()) {//collapse the search view if it is expanded
            searchItem.collapseActionView();
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button returns to the module's home page when opened from another app,
                // and acts as back otherwise.
                if (isFromOtherApp) {
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchHomePage(objectId, null, null, 0L, null);
                    }
                } else {
                    getActivity().onBackPressed();
                }

                break;
            case R.id.action_advanced_search:
                showAdvanceSearchLayout();
                break;
            case R.id.action_show_as:
                // The item's current title names the view to switch to.
                if (llFilterContainer.getVisibility() == View.VISIBLE) {
                    llFilterContainer.setVisibility(View.GONE);
                }
                String title = item.getTitle().toString();
                changeViewType(item, title);
                break;
            case R.id.action_search:
                if (llFilterContainer.getVisibility() == View.VISIBLE) {
                    llFilterContainer.setVisibility(View.GONE);
                }
                break;

            case R.id.action_filter:
                showFilterOptions();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Handled cases still pass the item to super, and unhandled ones return super's result
        // directly.
        return super.onOptionsItemSelected(item);
    }

    /**
     * *This method is to search the activities by keyword.
     *
     * @param keyword
     */
    private void searchTasks(String keyword) {
        // Nothing happens without the hosting activity. The bundle marks a keyword search:
        // isSearch true, isAdvancedSearch false, and the trimmed text as searchText.
        if (velvizaHomePage != null) {
            Bundle searchTaskBundle = new Bundle();
            searchTaskBundle.putLong("objectId", objectId);
            searchTaskBundle.putLong("objectRefId", objectRefId);
            searchTaskBundle.putString("objectRefName", objectRefName);
            searchTaskBundle.putString("isFrom", isFrom);
            // A local copy, so unlike the floating button this does not change the associated
            // field. From home the association sent is "Task".
            String associated = associationType;
            if ("home".equals(isFrom)) {
                associated = "Task";
            }
            searchTaskBundle.putString("associationType", associated);
            searchTaskBundle.putBoolean("isFromActivitiesList", false);
            searchTaskBundle.putBoolean("isSearch", true);
            searchTaskBundle.putBoolean("isAdvancedSearch", false);
            searchTaskBundle.putString("searchText", keyword);
            String fragmentName = getTag();
            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }
            searchTaskBundle.putString("fragmentName", fragmentName);
            TasksList tasksList = new TasksList();
            tasksList.setArguments(searchTaskBundle);
            // Example: from home with objectId 3 and objectRefId 0 the tag is "SearchTask_3_0";
            // outside home it is "ActivitySearchTask_3_0" for the email object and
            // "AppViewSearchTask_3_0" otherwise.
            String fragmentName2 = "SearchTask";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL) {
                    fragmentName2 = "ActivitySearchTask";
                } else {
                    fragmentName2 = "AppViewSearchTask";
                }
            }
            fragmentName2 += "_" + objectId + "_" + objectRefId;

            velvizaHomePage.switchFragment(tasksList, fragmentName2);
        }
    }

    /**
     * Open the advance search view
     */
    private void showAdvanceSearchLayout() {
        // Drops any pending isFilterRefresh flag, so onHiddenChanged does not clear the filter
        // when this fragment is shown again.
        if (getArguments() != null) {
            getArguments().putBoolean("isFilterRefresh", false);
        }

        TasksList tasksList = new TasksList();
        String fragmentName = getTag();
        String associated = associationType;
        //If the filter is open, closing the filter
        if (llFilterContainer.getVisibility() == View.VISIBLE) {
            llFilterContainer.setVisibility(View.GONE);
        }
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        // From home the search screen gets "Tasks" as its reference name, while the objectRefName
        // field itself is left unchanged.
        if ("home".equals(isFrom)) {
            bundle.putString("objectRefName", "Tasks");
        } else {
            bundle.putString("objectRefName", objectRefName);
        }

        bundle.putString("isFrom", isFrom);
        if ("home".equals(isFrom)) {
            associated = "Task";
        }
        bundle.putString("associationType", associated);
        bundle.putBoolean("isFromActivitiesList", false);
        // isSearch false, isAdvancedSearch true and a null searchText tell the search screen to
        // open its advanced form instead of running a keyword search.
        bundle.putBoolean("isSearch", false);
        bundle.putBoolean("isAdvancedSearch", true);
        bundle.putString("searchText", null);
        if (getParentFragment() != null) {
            fragmentName = getParentFragment().getTag();
        }
        bundle.putString("fragmentName", fragmentName);
        tasksList.setArguments(bundle);
        if (velvizaHomePage != null) {
            String fragmentName2 = "SearchTask";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL) {
                    fragmentName2 = "ActivitySearchTask";
                } else {
                    fragmentName2 = "AppViewSearchTask";
                }
            }
            fragmentName2 += "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(tasksList, fragmentName2);
        }

    }

    /**
     * Show filter options
     */
    private void showFilterOptions() {
        // Toggles the panel. Each opening resets both spinners to the "all" entry, so the panel
        // never shows a previous selection.
        if (llFilterContainer.getVisibility() == View.VISIBLE) {
            llFilterContainer.setVisibility(View.GONE);
        } else {
            llFilterContainer.setVisibility(View.VISIBLE);
            spPriorities.setSelection(0);
            spStatus.setSelection(0);
        }

    }

    /**
     * This method changes view type of view(Edit)
     *
     * @param actionItem
     * @param title
     */
    private void changeViewType(MenuItem actionItem, String title) {

        // The title is the label of the target view set by setViewType: "view as calendar" selects
        // the calendar. Any other title leaves viewAs as it is, and setViewType simply re-applies
        // the current view.
        if (context.getResources().getString(R.string.view_as_calendar).equals(title)) {
            viewAs = "CALENDAR_VIEW";

        } else if (context.getResources().getString(R.string.view_as_list).equals(title)) {
            viewAs = "LIST_VIEW";

        }
        setViewType(actionItem, false);
    }

    /**
     * Show the calendar view
     *
     * @param view
     */
    private void setCalenderViewVisibility(View view) {
        // Hides the filter panel each time the calendar is shown, even after the helper exists.
        llFilterContainer.setVisibility(View.GONE);

        // Built only once. The first load uses the rows the provider already holds for
        // listIdentifier, so earlier results appear before any new request returns. The event
        // loader thread started here is stopped in onPause and restarted in onResume.
        if (calendarViewHelper == null) {
            calendarViewHelper = new CalendarViewHelper();
            eventsResources = new CalendarEventsResource("Tasks");
            Cursor taskListCursor = context.getContentResolver().query(ListHelper.TASK_LIST_URI, null, "list_identifier=?", new String[]{listIdentifier}, null);

            calendarViewHelper.setCalendarView(view,context,getChildFragmentManager(), eventsResources, this);
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
            eventsResources.updateCalendarViewList(taskListCursor);
            eventsResources.updateContext(getActivity());
            calendarViewHelper.refreshDayView();
        }
    }

    /**
     * Setting the filter data
     *
     * @param activityConfigResponse
     */
    private void setFilterData(String activityConfigResponse) {
        // Stores the config first, then reads the enabled priority and status lists from
        // DefaultConstants.
        VelvizaGlobalConfigData.activityConfigData.setActivityConfigDataValues(activityConfigResponse, true);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // A spinner gets an adapter only when its enabled list is non-null. The first entry, built
        // by getEmptyData from the "all" label, is what the apply handler treats as position 0,
        // meaning no filter.
        if (defaultConstants.getPrioritiesEnabled() != null) {
            List<DropDown> priorityArrayList = new ArrayList<DropDown>();
            AppCommonUtil.getEmptyData(priorityArrayList, getResources().getString(R.string.all_priorities));

            priorityArrayList.addAll(defaultConstants.getPrioritiesEnabled());
            AppCommonUtil.FillDropDownData appDropDownData = new AppCommonUtil.FillDropDownData(getActivity(),
                    android.R.layout.simple_spinner_item, priorityArrayList);
            spPriorities.setAdapter(appDropDownData);
        }

        if (defaultConstants.getStatusEnabled() != null) {
            List<DropDown> statusArrayList = new ArrayList<DropDown>();
            AppCommonUtil.getEmptyData(statusArrayList, getResources().getString(R.string.all_statuses));
            statusArrayList.addAll(defaultConstants.getStatusEnabled());
            AppCommonUtil.FillDropDownData appDropDownData = new AppCommonUtil.FillDropDownData(getActivity(),
                    android.R.layout.simple_spinner_item, statusArrayList);
            spStatus.setAdapter(appDropDownData);
        }

    }

    /**
     * Clears the filters and refreshes the tasks.
     */
    private void refreshAfterFilter() {
        // Clears both the list and the calendar codes, so whichever view is shown next runs
        // unfiltered. Callers reset isFilter themselves.
        filterByPriorityCodeList = "";
        filterByStatusCodeList = "";
        filterByPriorityCodeCalendar = "";
        filterByStatusCodeCalendar = "";
        refreshTasks();
    }

    /**
     * Refresh the task in calendar view and list view
     */
    private void refreshTasks() {

        // Each tab's arguments get the current reference id and name even when the tab is not
        // attached, so its arguments match this screen. Only attached tabs, or all tabs when the
        // host reports a tablet, are refreshed right away.
        if (overdue != null) {
            Bundle overdueBundle = overdue.getArguments();
            overdueBundle.putLong("objectRefId", objectRefId);
            overdueBundle.putString("objectRefName", objectRefName);
            if (overdue.isAdded() || velvizaHomePage.isTablet()) {
                ((Tasks) overdue).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) overdue).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
            }
        }

        if (toDays != null) {
            Bundle todaysBundle = toDays.getArguments();
            todaysBundle.putLong("objectRefId", objectRefId);
            todaysBundle.putString("objectRefName", objectRefName);
            if (toDays.isAdded() || velvizaHomePage.isTablet()) {
                ((Tasks) toDays).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) toDays).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
            }
        }

        if (upcoming != null) {
            Bundle upcomingBundle = upcoming.getArguments();
            upcomingBundle.putLong("objectRefId", objectRefId);
            upcomingBundle.putString("objectRefName", objectRefName);
            if (upcoming.isAdded() || velvizaHomePage.isTablet()) {
                ((Tasks) upcoming).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) upcoming).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
            }
        }
        if (completed != null) {
            Bundle completedBundle = completed.getArguments();
            completedBundle.putLong("objectRefId", objectRefId);
            completedBundle.putString("objectRefName", objectRefName);
            if (completed.isAdded() || velvizaHomePage.isTablet()) {
                ((Tasks) completed).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) completed).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
            }
        }
        // The calendar request uses the widest range recorded so far and runs even when the
        // calendar is not visible; before onCreateView sets context, the request method sends
        // nothing.
        int presentDate_index = 0;
        getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, presentDate_index);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible. The subtitle is the argument subtitle from
        // home and "Task" everywhere else.
        if (!hidden) {
            String title = actionBarTitleString;
            String subTitle = null;
            if (!"home".equals(isFrom)) {
                subTitle = "Task";
            }
            if ("home".equals(isFrom)) {
                subTitle = actionBarSubTitleString;
            }

            if (llFilterContainer != null && llFilterContainer.getVisibility() == View.VISIBLE) {
                llFilterContainer.setVisibility(View.GONE);
            }
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                // The action bar is updated on phones, or when this fragment is not nested. On a
                // tablet inside a parent fragment it is updated only when opened from home.
                if (!velvizaHomePage.isTablet() || getParentFragment() == null) {
                    velvizaHomePage.updateActionBarDetails(title, subTitle);
                }
                if (velvizaHomePage.isTablet() && "home".equals(isFrom)) {
                    velvizaHomePage.updateActionBarDetails(title, subTitle);
                }
            }
            if (getArguments() != null) {
                boolean isRefresh = getArguments().getBoolean("isRefresh", false);
                boolean isFromCreate = getArguments().getBoolean("isCreate", false);
                boolean isFilterRefresh = getArguments().getBoolean("isFilterRefresh", false);
                // isRefresh is consumed by setting it back to false, so each request triggers one
                // refresh. The reference id and name are read again from the arguments, which may
                // have been changed since onCreateView.
                if (isRefresh) {
                    getArguments().putBoolean("isRefresh", false);
                    objectRefId = getArguments().getLong("objectRefId", 0L);
                    objectRefName = getArguments().getString("objectRefName", null);
                    //If the filter is on, remove it and refresh the activities
                    if (isFilter && isFromCreate) {
                        filterByPriorityCodeList = "";
                        filterByStatusCodeList = "";
                        filterByPriorityCodeCalendar = "";
                        filterByStatusCodeCalendar = "";
                    }
                    refreshTasks();
                } else if (isFilterRefresh && isFilter) {
                    getArguments().putBoolean("isFilterRefresh", false);
                    isFilter = false;
                    filterByPriorityCodeList = "";
                    filterByStatusCodeList = "";
                    filterByPriorityCodeCalendar = "";
                    filterByStatusCodeCalendar = "";
                    refreshTasks();
                }
            }
        }
    }

    /**
     * Requests the tasks between the given start and end dates from the server.
     *
     * @param commonUtil
     * @param startTimeInMilliSeconds
     * @param endTimeInMilliSeconds
     * @param presentDate
     */
    @Override
    public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil, long startTimeInMilliSeconds, long endTimeInMilliSeconds, int presentDate) {
        // Keeps the earliest start and latest end seen. Example: stored start at day 30 and a new
        // start at day 0 stores day 0; a later start at day 40 leaves day 0. The request below
        // still uses the passed range, not the stored one.
        if (this.startTimeInMilliseconds == 0 || this.startTimeInMilliseconds > startTimeInMilliSeconds) {
            this.startTimeInMilliseconds = startTimeInMilliSeconds;
        }
        if (this.endTimeInMilliseconds == 0 || endTimeInMilliSeconds > this.endTimeInMilliseconds) {
            this.endTimeInMilliseconds = endTimeInMilliSeconds;
        }

        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.setTimeInMillis(startTimeInMilliSeconds);
        // Formatted in the device's default time zone with "kk" hours (01 to 24), then " GMT" is
        // appended to the text, and "ignoreTimezone" "true" is sent with it.
        CharSequence startDate = DateFormat.format("EEE, dd MMM yyyy kk:mm:ss", gregorianCalendar);

        gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.setTimeInMillis(endTimeInMilliSeconds);
        CharSequence endDate = DateFormat.format("EEE, dd MMM yyyy kk:mm:ss", gregorianCalendar);

        String url;
        if ("By Apps".equals(isFromListIdentifier)) {
            url = "dao/activities?a=getAllActivitiesByObjectId";
        } else {
            url = "dao/activities?a=getAllMyActivitiesByStartDateEndDate";
        }

        List<String> keys = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        keys.add("sessionKey");
        values.add(VelvizaGlobalConfigData.getSessionKey());
        // The object is this screen's object for the "By Apps" list or when isFrom is "App", and
        // the employee object otherwise. The reference id is sent empty for home lists other than
        // "By Apps".
        if ("By Apps".equals(isFromListIdentifier) || "App".equals(isFrom)) {
            keys.add("objectId");
            values.add(String.valueOf(objectId));
        } else {
            keys.add("objectId");
            values.add(String.valueOf(AppConstants.OBJECT_EMPLOYEE));
        }
        if ("home".equals(isFrom) && !"By Apps".equals(isFromListIdentifier)) {
            keys.add("objectRefId");
            values.add("");
        } else {
            keys.add("objectRefId");
            values.add(String.valueOf(objectRefId));
        }

        keys.add("startDate");
        values.add(startDate.toString() + " GMT");
        keys.add("endDate");
        values.add(endDate.toString() + " GMT");
        keys.add("isFrom");
        values.add(calendarIsFrom);
        keys.add("activityType");
        values.add("Task");
        keys.add("isFromApp");
        values.add(isFrom);

        if ("By Apps".equals(isFromListIdentifier)) {
            keys.add("fromTasks");
            values.add("calendarTableView");
        }

        if (!"By Apps".equals(isFromListIdentifier)) {
            // Example: statusCode "" with calendar code "5" sends "5". statusCode "" with no
            // calendar code yet sends "". statusCode "4" always sends "4". A null statusCode sends
            // the calendar code, whatever it holds.
            keys.add("statusCode");
            // When arguments were present, statusCode and priorityCode default to "" rather than
            // null. An empty argument code gives way to the calendar filter code once one is set.
            if (statusCode != null && (!"".equals(statusCode) || filterByStatusCodeCalendar == null)) {
                values.add(statusCode);
            } else {
                values.add(filterByStatusCodeCalendar);
            }
            keys.add("priorityCode");
            if (priorityCode != null && (!"".equals(priorityCode) || filterByPriorityCodeCalendar == null)) {
                values.add(priorityCode);
            } else {
                values.add(filterByPriorityCodeCalendar);
            }
            keys.add("activityScope");
            values.add(activityScope);
            // Employee id and the employee flag are sent only when the reference name is exactly
            // "My Employee's Tasks".
            if ("My Employee's Tasks".equals(objectRefName)) {
                keys.add("employeeId");
                values.add(selectedEmployeeId);
            }
            if ("My Employee's Tasks".equals(objectRefName)) {
                keys.add("isFromEmployee");
                values.add(String.valueOf(isFromEmployee));
            }
            // The whole selectedTags string becomes the single array element. Example: "7,9" is
            // sent as {"id":["7,9"]}. Every other list sends "{}".
            if ("By Tags".equals(objectRefName)) {
                JSONArray selectedJsonArray = new JSONArray();
                selectedJsonArray.put(selectedTags);
                JSONObject taggedArray = new JSONObject();
                try {
                    taggedArray.put("id", selectedJsonArray);
                } catch (JSONException e) {
                    Log.d("CalendarViewTaskList", "getAllMyActivitiesByStartDateEndDate: " + e.getMessage());
                }
                keys.add("selectedTags");
                values.add(taggedArray.toString());
            } else {
                keys.add("selectedTags");
                values.add("{}");
            }
        }

        keys.add("ignoreTimezone");
        values.add("true");
        keys.add("resType");
        values.add("mobile");

        // No request is made before onCreateView sets context. This fragment is passed as the
        // response handler, and onReceiveResult then reloads the calendar from the rows stored
        // under listIdentifier.
        if (context != null) {
            AppUtil.startService(context, URLConstants.BASE_URL + url, AppConstants.OBJECT_ACTIVITIES, keys, values,
                    presentDate, listIdentifier, this, ListHelper.TASK_LIST_URI, null, "task_list", "CalendarView",
                    false);
        }
    }

    /**
     * Day view, calendar view and today updates from the calendar helper take no action in this
     * fragment.
     */
    @Override
    public void updateDayView(Calendar calendar) {
    }

    @Override
    public void updateCalendarView(boolean isWeekView, Calendar calendar) {
    }

    @Override
    public void setTodayDate() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the event loader thread while paused; onResume restarts it only when the calendar
        // has already been built.
        if (calendarViewHelper != null) {
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().stopBackgroundThread();
        }
        // Hides the keyboard tied to this fragment's view before it leaves the screen.
        AppCommonUtil.hideSoftKeyboard(context, getView());
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (calendarViewHelper != null) {
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
        }

    }

    /**
     * Opens the task create screen for the selected time slot.
     */
    @Override
    public void onCreateEvent(long startTimeInMilliseconds, long endTimeInmilliseconds) {
        // Works like the floating button, but also passes the tapped slot's start and end times.
        // From home it writes "Tasks" into the objectRefName field, while associated stays a local
        // here.
        if (velvizaHomePage != null) {
            Bundle createActivityActionBundle = new Bundle();
            String associated = associationType;
            if ("home".equals(isFrom)) {
                objectRefName = "Tasks";
                associated = "Task";
            }

            // For the "By Apps" list the new task is attached to the signed-in employee, whose id
            // from the user data is parsed into a long.
            if ("By Apps".equals(isFromListIdentifier)) {
                createActivityActionBundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
                createActivityActionBundle.putLong("objectRefId", Long.parseLong(defaultConstants.getUserData() != null ? defaultConstants.getUserData().getEmployeeId() : null)
                );
            } else {
                createActivityActionBundle.putLong("objectId", objectId);
                createActivityActionBundle.putLong("objectRefId", objectRefId);
            }
            createActivityActionBundle.putString("objectRefName", objectRefName);
            createActivityActionBundle.putString("associationType", associated);
            createActivityActionBundle.putLong("startTimeInMilliseconds", startTimeInMilliseconds);
            createActivityActionBundle.putLong("endTimeInMilliseconds", endTimeInmilliseconds);
            String fragmentName = getTag();
            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }
            createActivityActionBundle.putString("fragmentName", fragmentName);
            createActivityActionBundle.putString("isFrom", isFrom);
            createActivityActionBundle.putString("actionType", "New");
            TaskCreate taskCreate = new TaskCreate();
            taskCreate.setArguments(createActivityActionBundle);
            // Example: outside home with objectId 7 (not the email object) and objectRefId 42 the
            // tag is "AppViewTask_New_7_42"; from home it is "Task_New_7_42".
            String fragmentTag = "Task_New";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL) {
                    fragmentTag = "ActivityTask_New";
                } else {
                    fragmentTag = "AppViewTask_New";
                }
            }
            fragmentTag += "_" + objectId + "_" + objectRefId;

            velvizaHomePage.switchFragment(taskCreate, fragmentTag);

        }
    }

    /**
     * This is callback method to get the date and time for displaying in the title of calendar
     *
     * @param timeInMilliSeconds
     */
    @Override
    public void onDayChange(long timeInMilliSeconds) {

    }


    /**
     * Opens the view screen of the selected task.
     */
    @Override
    public void onViewEvent(Event event) {
        // Opens the tapped task. The provider URI and listIdentifier point the view screen at the
        // rows this screen loaded, and the event's self attendee status value is passed as
        // indexPosition.
        if (velvizaHomePage != null) {
            Bundle viewActivityActionBundle = new Bundle();
            viewActivityActionBundle.putLong("objectId", objectId);
            viewActivityActionBundle.putLong("objectRefId", objectRefId);
            viewActivityActionBundle.putString("objectRefName", objectRefName);
            viewActivityActionBundle.putString("isFrom", isFrom);
            viewActivityActionBundle.putString("providerURIList", ListHelper.TASK_LIST_URI.toString());
            viewActivityActionBundle.putString("listIdentifierId", listIdentifier);
            viewActivityActionBundle.putInt("indexPosition", event.getSelfAttendeeStatus());
            String associated = associationType;
            if ("home".equals(isFrom)) {
                associated = "Task";
            }
            viewActivityActionBundle.putString("associationType", associated);
            viewActivityActionBundle.putString("activityType", "Tasks");
            String fragmentName = getTag();
            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }
            viewActivityActionBundle.putString("fragmentName", fragmentName);
            Fragment fragment = new ViewActivityObject();
            // From home an ActivitiesFragment opens with a four-item right menu (News Feed,
            // Emails, Notes, Documents); otherwise a ViewActivityObject opens.
            if ("home".equals(isFrom)) {
                ArrayList<String> rightMenuList = new ArrayList<String>();
                rightMenuList.add("News Feed");
                rightMenuList.add("Emails");
                rightMenuList.add("Notes");
                rightMenuList.add("Documents");
                viewActivityActionBundle.putStringArrayList("rightMenuList", rightMenuList);
                fragment = new ActivitiesFragment();
            }
            fragment.setArguments(viewActivityActionBundle);
            // Example: outside home with objectId 3 (not the email object) and objectRefId 5 the
            // tag is "AppViewTasks_3_5"; from home it is "ViewTasks_3_5".
            String fragmentTag = "ViewTasks";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL) {
                    fragmentTag = "ActivityViewViewTasks";
                } else {
                    fragmentTag = "AppViewTasks";
                }
            }
            fragmentTag += "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(fragment, fragmentTag);
        }
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        // Null responses are ignored, as are any other fromObject values.
        if (responseString != null) {
            if ("updateActivityWithMarkAsComplete".equals(fromObject)) {
                String fragmentName = null;
                // Arguments are read here without a null check. The fragment named in them is
                // looked up through the parent's fragment manager and gets isRefresh set in its
                // arguments.
                if (getArguments().containsKey("fragmentName")) {
                    fragmentName = getArguments().getString("fragmentName");
                }
                if (fragmentName != null && !"".equals(fragmentName) && getParentFragment() != null) {
                    Fragment fragment = getParentFragment().getFragmentManager().findFragmentByTag(fragmentName);
                    if (fragment != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                    }
                }
                JSONObject obj = new JSONObject(responseString);
                // optLong yields 0 when activityId is missing. The delete is limited to rows under
                // this screen's listIdentifier.
                long activityId = obj.optLong("activityId");
                context.getContentResolver().delete(ListHelper.TASK_LIST_URI, "_id=? AND list_identifier=?", new String[]{String.valueOf(activityId), listIdentifier});
                // The refresh, the success toast and the progress overlay removal run one second
                // later on the thread that created the Handler.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        refreshTasks();
                        Toast.makeText(getActivity(), getResources().getString(R.string.task) + " " + getResources().getString(R.string.completed) + " " + getResources().getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
                        ProgressOverlay.removeProgress();

                    }
                }, 1000);
            }else if("isDependencyTasksCompleted".equals(fromObject)){
                JSONObject jsonObject = new JSONObject(responseString);
                // A missing hasCompletedDependency counts as "Y", so the task is marked complete.
                // Only an explicit "N" shows the alert instead.
                String hasCompletedDependency = "Y";
                if (jsonObject.has("hasCompletedDependency")) {
                    hasCompletedDependency = jsonObject.getString("hasCompletedDependency");
                }
                if ("N".equals(hasCompletedDependency)) {
                    AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
                    alert.alertDialogBuilder(context, "Alert", "Dependent tasks are not yet completed.", 1, this, "isDependencyTasksCompleted", 0, null);
                } else {
                   // Uses the activityId field, so isDependencyTasksCompleted must have run first
                   // to store the id.
                   commonUtil.updateActivityWithMarkAsComplete(String.valueOf(activityId), this);
                }
                ProgressOverlay.removeProgress();

            }
        }
    }

    /**
     * Starts the completion flow. It stores the id, then sends a GET dependency check whose
     * response, handled in onHttpResponse under "isDependencyTasksCompleted", decides whether the
     * task is marked complete.
     */
    public void isDependencyTasksCompleted(String activityId) {
        this.activityId = activityId;
        String requestUrl = "dao/v5/projects?a=isDependencyTasksCompleted";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("taskId", activityId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, requestUrl, connectionList, this, "get", "isDependencyTasksCompleted", false);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning true lets the search action view collapse and expand normally.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public void onMessageClick(Parcelable parcelable, Bundle bundle) {
        // The snackbar retry requests the widest recorded calendar range again, with date index 0.
        getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);

    }

    /**
     * The dependency alert names this fragment as its listener, and its button press leads to no
     * further action here.
     */
    @Override
    public void onAlertResponse(int buttonCode, String fromWhere, View listViewContainer) {
    }
}
