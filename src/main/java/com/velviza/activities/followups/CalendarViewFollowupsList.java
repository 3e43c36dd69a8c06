package com.velviza.activities.followups;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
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
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.code.yadview.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The follow-ups of a record (a record page tab) or of the signed-in employee (home "My Follow
 * Ups"), as a paged list or as a calendar (day view with a month grid). Both read the follow-ups
 * table. A row or calendar entry opens the follow-up's view page, the tick on a row completes the
 * follow-up, a long press offers "Add note" and "Reschedule", and the add button or an empty
 * calendar slot opens the follow-up form. The reminder of every listed follow-up is set
 * (AlarmManager, ReminderReceiver) at its "reminderTime".
 */
public class CalendarViewFollowupsList extends Fragment implements OnHttpResponse, OnCalendarDayViewEvents,
        APIResponseHandler, SnackBar.OnMessageClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The follow-ups of a record: GET, params sessionKey, objectId, objectRefId, startIndex, pageSize,
     * activityType=FollowUp.
     */
    private static final String FOLLOWUPS_URL = "dao/activities?a=getAllActivitiesByObjectId&ac=common";
    /**
     * The follow-ups between two dates: GET, params sessionKey, objectId, objectRefId, startDate,
     * endDate ("EEE, dd MMM yyyy kk:mm:ss GMT"), isFrom=Followups, activityType=FollowUp, isFromApp,
     * ignoreTimezone=true, resType=mobile.
     */
    private static final String FOLLOWUPS_BY_DATE_URL = "dao/activities?a=getAllMyActivitiesByStartDateEndDate";
    private static final int LOADER_ID = 52;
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
    private ListView lvFollowups;
    private ViewGroup rlProgressContainer;
    private ViewGroup listContainer;
    private SwipeRefreshLayout srlFollowupsList;
    private SwipeRefreshLayout srlFollowupsNoMessage;
    private ProgressBar pbViewMore;
    private FollowupsAdapter listAdapter;

    private CalendarViewHelper calendarViewHelper;
    private CalendarEventsResource eventsResources;
    private boolean isCalendarView = false;
    private long startTimeInMilliseconds;
    private long endTimeInMilliseconds;

    private int countOfRecords;
    private int startIndex;
    private boolean isViewMore;
    private boolean isCalled;
    /**
     * The follow-up whose complete request is pending.
     */
    private long completedActivityId;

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
        listIdentifier = objectId + " : " + objectRefId + " : FollowUps";
        calendarListIdentifier = objectId + " : " + objectRefId + " : FollowUps : Calendar";

        // The list replaces the tab pager of the layout: follow-ups have a single list.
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

        lvFollowups = (ListView) listView.findViewById(R.id.lv_activities);
        TextView tvNoDataFound = (TextView) listView.findViewById(R.id.tv_no_data_found);
        rlProgressContainer = (ViewGroup) listView.findViewById(R.id.rl_progressContainer);
        listContainer = (ViewGroup) listView.findViewById(R.id.ll_list_container);
        srlFollowupsList = (SwipeRefreshLayout) listView.findViewById(R.id.srl_activities_list);
        srlFollowupsNoMessage = (SwipeRefreshLayout) listView.findViewById(R.id.srl_activities_no_message);
        tvNoDataFound.setText(R.string.act_no_followups);

        View footerView = inflater.inflate(R.layout.view_more_footer, lvFollowups, false);
        pbViewMore = (ProgressBar) footerView.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        lvFollowups.addFooterView(footerView, null, false);
        lvFollowups.setFooterDividersEnabled(false);
        lvFollowups.setEmptyView(srlFollowupsNoMessage);
        SwipeRefreshLayout.OnRefreshListener pullToRefresh = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                loadFollowups(0, false);
            }
        };
        srlFollowupsList.setOnRefreshListener(pullToRefresh);
        srlFollowupsNoMessage.setOnRefreshListener(pullToRefresh);
        lvFollowups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFollowup(listIdentifier, position);
            }
        });
        lvFollowups.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View rowView, int position, long id) {
                Cursor cursor = (Cursor) listAdapter.getItem(position);
                if (cursor == null) {
                    return false;
                }
                commonUtil.followUpLongClickListener(rowView, cursor.getString(cursor.getColumnIndex("object_data")),
                        CalendarViewFollowupsList.this, isFrom, getListTag(), associationType);
                return true;
            }
        });

        FloatingActionButton buttonFloat = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        buttonFloat.setColor(getResources().getColor(R.color.primary));
        buttonFloat.setVisibility(View.VISIBLE);
        buttonFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFollowup(0L, 0L);
            }
        });
        AppAnalyticsUtil.setAnalytics("Follow Ups: List View");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        listAdapter = new FollowupsAdapter(context);
        lvFollowups.setAdapter(listAdapter);
        lvFollowups.setOnScrollListener(new ScrollListener());
        getLoaderManager().initLoader(LOADER_ID, null, this);
        onHiddenChanged(false);
        loadFollowups(0, false);
    }

    /**
     * Asks the list service for one page of follow-ups of the record.
     */
    private void loadFollowups(int startIndex, boolean isViewMore) {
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
        propertyValues.add("FollowUp");
        if (context != null) {
            AppUtil.startService(context, URLConstants.BASE_URL + FOLLOWUPS_URL, AppConstants.OBJECT_ACTIVITIES,
                    propertyNames, propertyValues, startIndex, listIdentifier, this, ListHelper.FOLLOWUPS_LIST_URI, null,
                    ListHelper.TABLE_FOLLOWUPS_LIST, AppConstants.ACTIVITY_NAME_FOLLOW_UPS, isViewMore);
        }
    }

    /**
     * Opens the view page of a follow-up of the list or of the calendar.
     */
    private void openFollowup(String identifier, int position) {
        if (velvizaHomePage == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong("objectId", objectId);
        args.putLong("objectRefId", objectRefId);
        args.putString("objectRefName", objectRefName);
        args.putString("isFrom", isFrom);
        args.putString("associationType", associationType);
        args.putString("activityType", AppConstants.ACTIVITY_NAME_FOLLOW_UPS);
        args.putString("providerURIList", ListHelper.FOLLOWUPS_LIST_URI.toString());
        args.putString("listIdentifierId", identifier);
        args.putInt("indexPosition", position);
        args.putString("fragmentName", getListTag());
        Fragment fragment = new ViewActivityObject();
        fragment.setArguments(args);
        String tag = "ViewFollowUps";
        if (!"home".equals(isFrom)) {
            tag = "AppView" + tag;
        }
        velvizaHomePage.switchFragment(fragment, tag + "_" + objectId + "_" + objectRefId);
    }

    /**
     * Opens the follow-up form for this screen's record; a calendar slot passes its start and end.
     */
    private void createFollowup(long startTime, long endTime) {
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
        velvizaHomePage.switchActivitiesFragment("Schedule Follow Up", bundle, this);
    }

    /**
     * The tag other screens flag to reload this screen: the record page's when this is its tab.
     */
    private String getListTag() {
        return getParentFragment() != null ? getParentFragment().getTag() : getTag();
    }

    /** The options-menu item that opens the SMS inbox. */
    static final int SMS_INBOX_MENU_ID = 0x5355;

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
        if (!isAppViewPage) {
            // The SMS inbox: a message from a contact becomes one of the user's follow-ups.
            menu.add(Menu.NONE, SMS_INBOX_MENU_ID, Menu.NONE, R.string.sms);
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
        if (item.getItemId() == SMS_INBOX_MENU_ID && isVisible() && context instanceof VelvizaHomePage) {
            ((VelvizaHomePage) context).switchFragment(new InboxSmsList(), "InboxSmsList");
            return true;
        }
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
     * Builds the calendar the first time it is shown; it asks for the follow-ups around today.
     */
    private void showCalendar() {
        if (calendarViewHelper == null) {
            calendarViewHelper = new CalendarViewHelper();
            eventsResources = new CalendarEventsResource("Followups");
            eventsResources.updateContext(getActivity());
            eventsResources.updateCalendarViewList(queryCalendarFollowups());
            calendarViewHelper.setCalendarView(view, context, getChildFragmentManager(), eventsResources, this);
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
            calendarViewHelper.refreshDayView();
        }
    }

    private Cursor queryCalendarFollowups() {
        // Same order as the view page reads them, so an entry's position opens the right page.
        return context.getContentResolver().query(ListHelper.FOLLOWUPS_LIST_URI, null, "list_identifier=?",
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
        values.add("Followups");
        keys.add("activityType");
        values.add("FollowUp");
        keys.add("isFromApp");
        values.add(isFrom);
        keys.add("ignoreTimezone");
        values.add("true");
        keys.add("resType");
        values.add("mobile");
        if (this.context != null) {
            AppUtil.startService(this.context, URLConstants.BASE_URL + FOLLOWUPS_BY_DATE_URL, AppConstants.OBJECT_ACTIVITIES,
                    keys, values, presentDate, calendarListIdentifier, this, ListHelper.FOLLOWUPS_LIST_URI, null,
                    ListHelper.TABLE_FOLLOWUPS_LIST, "CalendarView", false);
        }
    }

    @Override
    public void onCreateEvent(long startTimeInMilliseconds, long endTimeInmilliseconds) {
        createFollowup(startTimeInMilliseconds, endTimeInmilliseconds);
    }

    @Override
    public void onDayChange(long timeInMilliSeconds) {
    }

    @Override
    public void onViewEvent(Event event) {
        openFollowup(calendarListIdentifier, event.getSelfAttendeeStatus());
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
    private void refreshFollowups() {
        startIndex = 0;
        loadFollowups(0, false);
        if (calendarViewHelper != null) {
            getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getArguments() != null) {
            if (velvizaHomePage != null && (getParentFragment() == null || "home".equals(isFrom))) {
                velvizaHomePage.updateActionBarDetails(objectRefName, "home".equals(isFrom) ? null : getString(R.string.act_followup));
            }
            if (getArguments().getBoolean("isRefresh", false)) {
                getArguments().putBoolean("isRefresh", false);
                getArguments().putBoolean("isCreate", false);
                refreshFollowups();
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
                    eventsResources.updateCalendarViewList(queryCalendarFollowups());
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
            srlFollowupsList.setRefreshing(false);
            srlFollowupsNoMessage.setRefreshing(false);
        }
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        loadFollowups(startIndex, isViewMore);
    }

    /**
     * The reply of the complete tick on a row ("markAsComplete"): the follow-up's cached rows go
     * and the lists reload.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        ProgressOverlay.removeProgress();
        if (responseString != null && "markAsComplete".equals(fromObject) && isAdded()) {
            JSONObject response = new JSONObject(responseString);
            if ("fail".equalsIgnoreCase(response.optString("status"))) {
                Toast.makeText(context, response.optString("message", getString(R.string.act_save_failed)),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (completedActivityId != 0L) {
                context.getContentResolver().delete(ListHelper.FOLLOWUPS_LIST_URI,
                        "_id=? AND (list_identifier=? OR list_identifier=?)",
                        new String[]{String.valueOf(completedActivityId), listIdentifier, calendarListIdentifier});
                cancelFollowUpReminder(context, completedActivityId);
                completedActivityId = 0L;
            }
            refreshFollowups();
            Toast.makeText(context, getString(R.string.act_followup) + " " + getString(R.string.completed) + " "
                    + getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Completes the follow-up of a row: POST dao/activities?a=completeFollowUpActivity with its
     * first associated record (AppCommonUtil.markAsComplete).
     */
    private void completeFollowup(JSONObject followup) {
        completedActivityId = followup.optLong("activityId");
        String associatedObjectId = String.valueOf(objectId);
        String associatedObjectRefId = String.valueOf(objectRefId);
        JSONArray associatedObjects = followup.optJSONArray("associatedObjects");
        if (associatedObjects != null && associatedObjects.length() > 0) {
            JSONObject associatedObject = associatedObjects.optJSONObject(0);
            associatedObjectId = associatedObject.optString("objectId");
            associatedObjectRefId = associatedObject.optString("objectRefId");
        }
        if (commonUtil.isConnectingToInternet()) {
            commonUtil.markAsComplete(String.valueOf(completedActivityId), associatedObjectId, associatedObjectRefId, this);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this,
                    "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    /**
     * Sets the reminder of a follow-up that is not completed: its first reminder's "reminderTime"
     * ("yyyy-MM-dd HH:mm:ss"), when still ahead. The request code is the activity id, so saving
     * or listing the follow-up again replaces its alarm.
     */
    static void scheduleFollowUpReminders(Context context, JSONObject followup) {
        JSONArray reminders = followup.optJSONArray("reminders");
        if (context == null || "Completed".equals(followup.optString("statusName"))
                || "4".equals(followup.optString("statusCode")) || reminders == null || reminders.length() == 0) {
            return;
        }
        JSONObject reminderObject = reminders.optJSONObject(0);
        String reminderTime = reminderObject != null ? reminderObject.optString("reminderTime") : "";
        if ("".equals(reminderTime)) {
            return;
        }
        try {
            Date reminderDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(reminderTime);
            long timeInMillis = reminderDate.getTime();
            if (System.currentTimeMillis() > timeInMillis) {
                return;
            }
            int activityId = followup.optInt("activityId");
            Intent intent = new Intent(context, ReminderReceiver.class);
            intent.putExtra("EventContent", followup.optString("description"));
            intent.putExtra("notificationId", activityId);
            JSONArray associatedObjects = followup.optJSONArray("associatedObjects");
            if (associatedObjects != null && associatedObjects.length() > 0) {
                JSONObject associatedObject = associatedObjects.optJSONObject(0);
                intent.putExtra("objectId", associatedObject.optLong("objectId"));
                intent.putExtra("objectRefId", associatedObject.optLong("objectRefId"));
                intent.putExtra("objectName", associatedObject.optString("objectName"));
                intent.putExtra("objectRefName", associatedObject.optString("objectRefName"));
            }
            intent.putExtra("isFrom", "followup");
            intent.putExtra("reminderTime", timeInMillis);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, activityId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        } catch (ParseException e) {
            Log.d("CalendarViewFollowupsList", "scheduleFollowUpReminders: " + e.getMessage());
        }
    }

    /**
     * Drops the pending reminder of a completed follow-up.
     */
    private static void cancelFollowUpReminder(Context context, long activityId) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) activityId, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, ListHelper.FOLLOWUPS_LIST_URI, null, "list_identifier=?",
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
     * Asks for the next page when the last row comes into view and more follow-ups exist.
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
                loadFollowups(startIndex, true);
            }
        }
    }

    /**
     * Follow-up rows: description, associated record and date, and the complete tick for open
     * follow-ups. Binding a row sets its reminder.
     */
    private class FollowupsAdapter extends CursorAdapter {

        FollowupsAdapter(Context context) {
            super(context, null, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_list_items, parent, false);
            ImageView ivComplete = (ImageView) view.findViewById(R.id.complete);
            ivComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof JSONObject) {
                        completeFollowup((JSONObject) v.getTag());
                    }
                }
            });
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView tvName = (TextView) view.findViewById(R.id.name);
            TextView tvDate = (TextView) view.findViewById(R.id.date);
            TextView tvRecord = (TextView) view.findViewById(R.id.datepicker);
            ImageView ivComplete = (ImageView) view.findViewById(R.id.complete);
            try {
                JSONObject followup = new JSONObject(cursor.getString(cursor.getColumnIndex("object_data")));
                // A follow-up is named by its description, or by its subject when it has none.
                String name = followup.optString("description");
                tvName.setText(Html.fromHtml("".equals(name) ? followup.optString("subject") : name).toString());
                tvDate.setText(followup.optString("startDate"));
                JSONArray associatedObjects = followup.optJSONArray("associatedObjects");
                String recordName = "";
                if (associatedObjects != null && associatedObjects.length() > 0) {
                    recordName = associatedObjects.optJSONObject(0).optString("objectRefName");
                }
                tvRecord.setVisibility("".equals(recordName) ? View.GONE : View.VISIBLE);
                tvRecord.setText(recordName);
                if ("4".equals(followup.optString("statusCode"))) {
                    ivComplete.setVisibility(View.GONE);
                    ivComplete.setTag(null);
                } else {
                    ivComplete.setVisibility(View.VISIBLE);
                    ivComplete.setTag(followup);
                }
                scheduleFollowUpReminders(context, followup);
            } catch (JSONException e) {
                Log.d("CalendarViewFollowupsList", "bindView: " + e.getMessage());
            }
        }
    }
}
