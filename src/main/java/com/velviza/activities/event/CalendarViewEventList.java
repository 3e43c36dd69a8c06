package com.velviza.activities.event;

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
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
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
import com.velviza.emails.AppAnalyticsUtil;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.ViewActivityObject;
import com.velviza.emails.adapters.EventsTasksAdapter;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.code.yadview.Event;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events of a record (a record page tab) or of the signed-in employee (home "Calendar"), as a
 * paged list or as a calendar (day view with a month grid). Both read the events table: the list
 * pages of 25 events, the calendar the events of the months shown. A row or calendar event opens
 * the event's view page, the tick on a row marks the event complete, and the add button or an
 * empty calendar slot opens the event form. Reminders of listed events are set by the list
 * adapter and the calendar resource.
 */
public class CalendarViewEventList extends Fragment implements OnHttpResponse, OnCalendarDayViewEvents,
        APIResponseHandler, SnackBar.OnMessageClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The events of a record: GET, params sessionKey, objectId, objectRefId, startIndex, pageSize,
     * activityType=Event.
     */
    private static final String EVENTS_URL = "dao/activities?a=getAllActivitiesByObjectId&ac=common";
    /**
     * The events between two dates: GET, params sessionKey, objectId, objectRefId, startDate,
     * endDate ("EEE, dd MMM yyyy kk:mm:ss GMT"), isFrom=Calendar, activityType=Event, isFromApp,
     * ignoreTimezone=true, resType=mobile.
     */
    private static final String EVENTS_BY_DATE_URL = "dao/activities?a=getAllMyActivitiesByStartDateEndDate";
    private static final int LOADER_ID = 51;
    private static final int PAGE_SIZE = 25;

    private Context context;
    private AppCommonUtil commonUtil;
    private VelvizaHomePage velvizaHomePage;
    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private String isFrom;
    private String associationType;
    private boolean isAppViewPage;
    private String listIdentifier;
    private String calendarListIdentifier;

    private View view;
    private LinearLayout llListViewContainer;
    private LinearLayout llCalendarViewContainer;
    private ListView lvEvents;
    private ViewGroup rlProgressContainer;
    private ViewGroup listContainer;
    private SwipeRefreshLayout srlEventsList;
    private SwipeRefreshLayout srlEventsNoMessage;
    private ProgressBar pbViewMore;
    private EventsTasksAdapter listAdapter;

    private CalendarViewHelper calendarViewHelper;
    private CalendarEventsResource eventsResources;
    private boolean isCalendarView = false;
    private long startTimeInMilliseconds;
    private long endTimeInMilliseconds;

    private int countOfRecords;
    private int startIndex;
    private boolean isViewMore;
    private boolean isCalled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.calendar_view, container, false);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        if (getActivity() instanceof VelvizaHomePage) {
            velvizaHomePage = (VelvizaHomePage) getActivity();
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            objectId = arguments.getLong("objectId", 0L);
            objectRefId = arguments.getLong("objectRefId", 0L);
            objectRefName = arguments.getString("objectRefName", null);
            isFrom = arguments.getString("isFrom", "");
            associationType = arguments.getString("associationType", "");
            isAppViewPage = arguments.getBoolean("isAppViewPage", false);
        }
        listIdentifier = objectId + " : " + objectRefId + " : Events";
        calendarListIdentifier = objectId + " : " + objectRefId + " : Events : Calendar";

        // The list replaces the tab pager of the layout: events have a single list.
        llListViewContainer = (LinearLayout) view.findViewById(R.id.ll_tab_list_container);
        llCalendarViewContainer = (LinearLayout) view.findViewById(R.id.ll_calendar_container);
        view.findViewById(R.id.ll_filter_container).setVisibility(View.GONE);
        view.findViewById(R.id.stl_activities).setVisibility(View.GONE);
        view.findViewById(R.id.vp_activities).setVisibility(View.GONE);
        View verticalTabs = view.findViewById(R.id.ll_vertical_tab_container);
        if (verticalTabs != null) {
            verticalTabs.setVisibility(View.GONE);
        }
        View listView = inflater.inflate(R.layout.activities_list, llListViewContainer, false);
        llListViewContainer.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        llListViewContainer.setVisibility(View.VISIBLE);
        llCalendarViewContainer.setVisibility(View.GONE);

        lvEvents = (ListView) listView.findViewById(R.id.lv_activities);
        TextView tvNoDataFound = (TextView) listView.findViewById(R.id.tv_no_data_found);
        rlProgressContainer = (ViewGroup) listView.findViewById(R.id.rl_progressContainer);
        listContainer = (ViewGroup) listView.findViewById(R.id.ll_list_container);
        srlEventsList = (SwipeRefreshLayout) listView.findViewById(R.id.srl_activities_list);
        srlEventsNoMessage = (SwipeRefreshLayout) listView.findViewById(R.id.srl_activities_no_message);
        tvNoDataFound.setText(R.string.act_no_events);

        View footerView = inflater.inflate(R.layout.view_more_footer, lvEvents, false);
        pbViewMore = (ProgressBar) footerView.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvEvents.addFooterView(footerView, null, false);
        lvEvents.setFooterDividersEnabled(false);
        lvEvents.setEmptyView(srlEventsNoMessage);
        SwipeRefreshLayout.OnRefreshListener pullToRefresh = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                loadEvents(0, false);
            }
        };
        srlEventsList.setOnRefreshListener(pullToRefresh);
        srlEventsNoMessage.setOnRefreshListener(pullToRefresh);
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEvent(listIdentifier, position);
            }
        });

        FloatingActionButton buttonFloat = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        buttonFloat.setColor(getResources().getColor(R.color.primary));
        buttonFloat.setVisibility(View.VISIBLE);
        buttonFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEvent(0L, 0L);
            }
        });
        AppAnalyticsUtil.setAnalytics("Calendar: List View");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        // The adapter's complete tick calls back into this screen (updateActivityWithMarkAsComplete).
        listAdapter = new EventsTasksAdapter(context, null, (int) objectId, this, AppConstants.ACTIVITY_NAME_EVENTS);
        lvEvents.setAdapter(listAdapter);
        lvEvents.setOnScrollListener(new ScrollListener());
        getLoaderManager().initLoader(LOADER_ID, null, this);
        onHiddenChanged(false);
        loadEvents(0, false);
    }

    /**
     * Asks the list service for one page of events of the record.
     */
    private void loadEvents(int startIndex, boolean isViewMore) {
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
        propertyValues.add("Event");
        if (context != null) {
            AppUtil.startService(context, URLConstants.BASE_URL + EVENTS_URL, AppConstants.OBJECT_ACTIVITIES,
                    propertyNames, propertyValues, startIndex, listIdentifier, this, ListHelper.EVENT_LIST_URI, null,
                    ListHelper.TABLE_EVENT_LIST, AppConstants.ACTIVITY_NAME_EVENTS, isViewMore);
        }
    }

    /**
     * Opens the view page of an event of the list or of the calendar.
     */
    private void openEvent(String identifier, int position) {
        if (velvizaHomePage == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong("objectId", objectId);
        args.putLong("objectRefId", objectRefId);
        args.putString("objectRefName", objectRefName);
        args.putString("isFrom", isFrom);
        args.putString("associationType", "home".equals(isFrom) ? AppConstants.ACTIVITY_NAME_EVENTS : associationType);
        args.putString("activityType", AppConstants.ACTIVITY_NAME_EVENTS);
        args.putString("providerURIList", ListHelper.EVENT_LIST_URI.toString());
        args.putString("listIdentifierId", identifier);
        args.putInt("indexPosition", position);
        args.putString("fragmentName", getListTag());
        Fragment fragment = new ViewActivityObject();
        fragment.setArguments(args);
        String tag = "ViewEvents";
        if (!"home".equals(isFrom)) {
            tag = "AppView" + tag;
        }
        velvizaHomePage.switchFragment(fragment, tag + "_" + objectId + "_" + objectRefId);
    }

    /**
     * Opens the event form for this screen's record; a calendar slot passes its start and end.
     */
    private void createEvent(long startTime, long endTime) {
        if (velvizaHomePage == null) {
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
        if (startTime != 0L) {
            bundle.putLong("startTimeInMilliseconds", startTime);
            bundle.putLong("endTimeInMilliseconds", endTime);
        }
        velvizaHomePage.switchActivitiesFragment("Add Event", bundle, this);
    }

    /**
     * The tag other screens flag to reload this screen: the record page's when this is its tab.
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
        hideItem(menu, R.id.action_search);
        hideItem(menu, R.id.action_advanced_search);
        hideItem(menu, R.id.action_filter);
        hideItem(menu, R.id.action_create);
        MenuItem showAs = menu.findItem(R.id.action_show_as);
        if (showAs != null) {
            showAs.setVisible(true);
            showAs.setTitle(isCalendarView ? R.string.view_as_list : R.string.view_as_calendar);
            showAs.setIcon(isCalendarView ? R.drawable.ic_action_view_as_list : R.drawable.ic_action_event);
        }
    }

    private void hideItem(Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_as && isVisible()) {
            isCalendarView = !isCalendarView;
            llCalendarViewContainer.setVisibility(isCalendarView ? View.VISIBLE : View.GONE);
            llListViewContainer.setVisibility(isCalendarView ? View.GONE : View.VISIBLE);
            if (isCalendarView) {
                showCalendar();
            }
            if (getActivity() != null) {
                getActivity().supportInvalidateOptionsMenu();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the calendar the first time it is shown; it asks for the events around today.
     */
    private void showCalendar() {
        if (calendarViewHelper == null) {
            calendarViewHelper = new CalendarViewHelper();
            eventsResources = new CalendarEventsResource("Calendar");
            eventsResources.updateContext(getActivity());
            eventsResources.updateCalendarViewList(queryCalendarEvents());
            calendarViewHelper.setCalendarView(view, context, getChildFragmentManager(), eventsResources, this);
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
            calendarViewHelper.refreshDayView();
        }
    }

    private Cursor queryCalendarEvents() {
        // Same order as the view page reads them, so an event's position opens the right page.
        return context.getContentResolver().query(ListHelper.EVENT_LIST_URI, null, "list_identifier=?",
                new String[]{calendarListIdentifier}, "sort_field_value ASC");
    }

    @Override
    public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil, long startTimeInMilliSeconds,
                                                     long endTimeInMilliSeconds, int presentDate) {
        if (this.startTimeInMilliseconds == 0 || this.startTimeInMilliseconds > startTimeInMilliSeconds) {
            this.startTimeInMilliseconds = startTimeInMilliSeconds;
        }
        if (this.endTimeInMilliseconds == 0 || endTimeInMilliSeconds > this.endTimeInMilliseconds) {
            this.endTimeInMilliseconds = endTimeInMilliSeconds;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimeInMilliSeconds);
        CharSequence startDate = DateFormat.format("EEE, dd MMM yyyy kk:mm:ss", calendar);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTimeInMilliSeconds);
        CharSequence endDate = DateFormat.format("EEE, dd MMM yyyy kk:mm:ss", calendar);

        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("sessionKey");
        values.add(VelvizaGlobalConfigData.getSessionKey());
        keys.add("objectId");
        values.add(String.valueOf(objectId));
        keys.add("objectRefId");
        values.add(String.valueOf(objectRefId));
        keys.add("startDate");
        values.add(startDate.toString() + " GMT");
        keys.add("endDate");
        values.add(endDate.toString() + " GMT");
        keys.add("isFrom");
        values.add("Calendar");
        keys.add("activityType");
        values.add("Event");
        keys.add("isFromApp");
        values.add(isFrom);
        keys.add("ignoreTimezone");
        values.add("true");
        keys.add("resType");
        values.add("mobile");
        if (this.context != null) {
            AppUtil.startService(this.context, URLConstants.BASE_URL + EVENTS_BY_DATE_URL, AppConstants.OBJECT_ACTIVITIES,
                    keys, values, presentDate, calendarListIdentifier, this, ListHelper.EVENT_LIST_URI, null,
                    ListHelper.TABLE_EVENT_LIST, "CalendarView", false);
        }
    }

    @Override
    public void onCreateEvent(long startTimeInMilliseconds, long endTimeInmilliseconds) {
        createEvent(startTimeInMilliseconds, endTimeInmilliseconds);
    }

    @Override
    public void onDayChange(long timeInMilliSeconds) {
    }

    @Override
    public void onViewEvent(Event event) {
        openEvent(calendarListIdentifier, event.getSelfAttendeeStatus());
    }

    @Override
    public void setTodayDate() {
    }

    @Override
    public void updateCalendarView(boolean isWeekView, Calendar calendar) {
    }

    @Override
    public void updateDayView(Calendar calendar) {
    }

    /**
     * Reloads the list and, once shown, the calendar's months.
     */
    private void refreshEvents() {
        startIndex = 0;
        loadEvents(0, false);
        if (calendarViewHelper != null) {
            getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getArguments() != null) {
            if (velvizaHomePage != null && (getParentFragment() == null || "home".equals(isFrom))) {
                velvizaHomePage.updateActionBarDetails(objectRefName, "home".equals(isFrom) ? null : getString(R.string.act_event));
            }
            if (getArguments().getBoolean("isRefresh", false)) {
                getArguments().putBoolean("isRefresh", false);
                getArguments().putBoolean("isCreate", false);
                refreshEvents();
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
                // The calendar's range requests report here too; only list pages carry the total.
                if (!"CalendarView".equals(resultData.getString("isFrom"))) {
                    countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords") : 0;
                }
                if (calendarViewHelper != null) {
                    eventsResources.updateCalendarViewList(queryCalendarEvents());
                    calendarViewHelper.refreshDayView();
                }
            }
            if (isViewMoreResult) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                isViewMore = false;
            }
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            srlEventsList.setRefreshing(false);
            srlEventsNoMessage.setRefreshing(false);
        }
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        loadEvents(startIndex, isViewMore);
    }

    /**
     * The reply of the complete tick on a row ({"activityId": n}): the event's cached rows go and
     * the lists reload.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        ProgressOverlay.removeProgress();
        if (responseString != null && "updateActivityWithMarkAsComplete".equals(fromObject) && isAdded()) {
            JSONObject response = new JSONObject(responseString);
            long activityId = response.optLong("activityId");
            context.getContentResolver().delete(ListHelper.EVENT_LIST_URI, "_id=? AND (list_identifier=? OR list_identifier=?)",
                    new String[]{String.valueOf(activityId), listIdentifier, calendarListIdentifier});
            refreshEvents();
            Toast.makeText(context, getString(R.string.act_event) + " " + getString(R.string.completed) + " "
                    + getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, ListHelper.EVENT_LIST_URI, null, "list_identifier=?",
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

    @Override
    public void onPause() {
        super.onPause();
        if (calendarViewHelper != null) {
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().stopBackgroundThread();
        }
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
     * Asks for the next page when the last row comes into view and more events exist.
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
                loadEvents(startIndex, true);
            }
        }
    }
}
