package com.velviza.activities.event;

import android.net.Uri;
import android.support.v4.widget.CursorAdapter;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.CalendarActivityList;
import com.velviza.contentproviders.ListHelper;
import com.velviza.emails.R;
import com.velviza.emails.adapters.EventsTasksAdapter;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events of a record (a record page tab) or of the signed-in employee (home "Calendar"), as a
 * paged list or as a calendar (CalendarActivityList), read from the events table. The tick on a
 * row marks the event complete. Reminders of listed events are set by the list adapter and the
 * calendar resource.
 */
public class CalendarViewEventList extends CalendarActivityList {

    private static final int LOADER_ID = 51;

    @Override
    protected String getListName() {
        return "Events";
    }

    @Override
    protected String getActivityType() {
        return "Event";
    }

    @Override
    protected String getActivityName() {
        return AppConstants.ACTIVITY_NAME_EVENTS;
    }

    @Override
    protected Uri getListUri() {
        return ListHelper.EVENT_LIST_URI;
    }

    @Override
    protected String getListTable() {
        return ListHelper.TABLE_EVENT_LIST;
    }

    @Override
    protected int getLoaderId() {
        return LOADER_ID;
    }

    @Override
    protected String getCalendarName() {
        return "Calendar";
    }

    @Override
    protected String getFormName() {
        return "Add Event";
    }

    @Override
    protected int getNoDataText() {
        return R.string.act_no_events;
    }

    @Override
    protected int getTitle() {
        return R.string.act_event;
    }

    @Override
    protected String getAnalyticsName() {
        return "Calendar: List View";
    }

    @Override
    protected CursorAdapter createAdapter() {
        // The adapter's complete tick calls back into this screen (updateActivityWithMarkAsComplete).
        return new EventsTasksAdapter(context, null, (int) objectId, this, AppConstants.ACTIVITY_NAME_EVENTS);
    }

    /**
     * The home calendar opens its events' view pages as events.
     */
    @Override
    protected String getViewAssociationType() {
        return "home".equals(isFrom) ? AppConstants.ACTIVITY_NAME_EVENTS : associationType;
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
            deleteListedRows(response.optLong("activityId"));
            refreshLists();
            showCompleted();
        }
    }
}
