/*
 * Fills in the follow-up specifics (table, URI, loader id, names, adapter) for an inherited
 * calendar-or-list screen, and adds completing a follow-up and setting its alarm. Rows come from a
 * cursor whose "object_data" column holds each follow-up as JSON. The adapter parses that JSON and
 * puts it in the tick's tag. A tick click sends it to completeFollowup, which stores the id in
 * completedActivityId and sends the request with this fragment as callback. onHttpResponse then
 * uses that stored id to delete the cached rows and cancel the alarm before clearing it. Binding a
 * row also sets its alarm, so each follow-up shown gets one.
 */
package com.velviza.activities.followups;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.CalendarActivityList;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The follow-ups of a record (a record page tab) or of the signed-in employee (home "My Follow
 * Ups"), as a paged list or as a calendar (CalendarActivityList), read from the follow-ups table.
 * The tick on a row completes the follow-up, a long press offers "Add note" and "Reschedule", and
 * the menu opens the SMS inbox. The reminder of every listed follow-up is set (AlarmManager,
 * ReminderReceiver) at its "reminderTime".
 */
public class CalendarViewFollowupsList extends CalendarActivityList {

    /**
     * Returned by getLoaderId below as this list's loader id.
     */
    private static final int LOADER_ID = 52;

    /**
     * The follow-up whose complete request is pending.
     */
    private long completedActivityId;

    /**
     * Each getter from here to createAdapter returns a fixed value; the list, calendar and form
     * names spell follow-up differently ("FollowUps", "Followups", "Schedule Follow Up"), so they
     * are separate literals rather than one shared string.
     */
    @Override
    protected String getListName() {
        return "FollowUps";
    }

    @Override
    protected String getActivityType() {
        return "FollowUp";
    }

    @Override
    protected String getActivityName() {
        return AppConstants.ACTIVITY_NAME_FOLLOW_UPS;
    }

    @Override
    protected Uri getListUri() {
        return ListHelper.FOLLOWUPS_LIST_URI;
    }

    @Override
    protected String getListTable() {
        return ListHelper.TABLE_FOLLOWUPS_LIST;
    }

    @Override
    protected int getLoaderId() {
        return LOADER_ID;
    }

    @Override
    protected String getCalendarName() {
        return "Followups";
    }

    @Override
    protected String getFormName() {
        return "Schedule Follow Up";
    }

    @Override
    protected int getNoDataText() {
        return R.string.act_no_followups;
    }

    @Override
    protected int getTitle() {
        return R.string.act_followup;
    }

    @Override
    protected String getAnalyticsName() {
        return "Follow Ups: List View";
    }

    @Override
    protected CursorAdapter createAdapter() {
        // The adapter starts without a cursor (see its constructor), so it shows rows only once a
        // cursor is swapped in.
        return new FollowupsAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The long-press listener is attached after super has inflated the view, because the
        // lv_activities list only exists then.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView lvFollowups = (ListView) view.findViewById(R.id.lv_activities);
        lvFollowups.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View rowView, int position, long id) {
                // A CursorAdapter returns its cursor moved to that position, or null when no
                // cursor is set, so nothing is read in that case.
                Cursor cursor = (Cursor) listAdapter.getItem(position);
                if (cursor == null) {
                    return false;
                }
                // The row's raw follow-up JSON, with the list's origin, tag and association type,
                // goes to the shared long-press menu.
                commonUtil.followUpLongClickListener(rowView, cursor.getString(cursor.getColumnIndex("object_data")),
                        CalendarViewFollowupsList.this, isFrom, getListTag(), associationType);
                // Returning true consumes the long press, so no plain item click follows it.
                return true;
            }
        });
        return view;
    }

    /** The options-menu item that opens the SMS inbox. */
    public static final int SMS_INBOX_MENU_ID = 0x5355;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isAppViewPage) {
            // The SMS inbox: a message from a contact becomes one of the user's follow-ups.
            menu.add(Menu.NONE, SMS_INBOX_MENU_ID, Menu.NONE, R.string.sms);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled only while visible and hosted by VelvizaHomePage, the only host here with
        // switchFragment; anything else goes to the inherited handling.
        if (item.getItemId() == SMS_INBOX_MENU_ID && isVisible() && context instanceof VelvizaHomePage) {
            ((VelvizaHomePage) context).switchFragment(new InboxSmsList(), "InboxSmsList");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The reply of the complete tick on a row ("markAsComplete"): the follow-up's cached rows go
     * and the lists reload.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        // The overlay is removed for every reply, including those for other requests, before any
        // check.
        ProgressOverlay.removeProgress();
        // A null reply, another fromObject, or a fragment no longer added stops here; isAdded
        // guards the getString and context use below.
        if (responseString != null && "markAsComplete".equals(fromObject) && isAdded()) {
            JSONObject response = new JSONObject(responseString);
            // On a "fail" status the cached rows and completedActivityId are left as they were;
            // the server's message shows, or act_save_failed when it sends none.
            if ("fail".equalsIgnoreCase(response.optString("status"))) {
                Toast.makeText(context, response.optString("message", getString(R.string.act_save_failed)),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Zero means no id is stored, for example when a second reply arrives after the first
            // cleared it; then only the lists reload.
            if (completedActivityId != 0L) {
                // Rows are deleted and the alarm cancelled before the id is reset, because both
                // steps need the id.
                deleteListedRows(completedActivityId);
                cancelFollowUpReminder(context, completedActivityId);
                completedActivityId = 0L;
            }
            // Both inherited calls run whether or not an id was stored.
            refreshLists();
            showCompleted();
        }
    }

    /**
     * Completes the follow-up of a row: POST dao/activities?a=completeFollowUpActivity with its
     * first associated record (AppCommonUtil.markAsComplete).
     */
    private void completeFollowup(JSONObject followup) {
        // Stored before the request so onHttpResponse knows which rows and alarm to drop; a tick
        // on another row before the reply replaces it.
        completedActivityId = followup.optLong("activityId");
        // The fragment's own objectId and objectRefId, as text, are sent when the follow-up lists
        // no associated record.
        String associatedObjectId = String.valueOf(objectId);
        String associatedObjectRefId = String.valueOf(objectRefId);
        JSONArray associatedObjects = followup.optJSONArray("associatedObjects");
        if (associatedObjects != null && associatedObjects.length() > 0) {
            // Only the first associated record is sent, even when several are listed.
            JSONObject associatedObject = associatedObjects.optJSONObject(0);
            associatedObjectId = associatedObject.optString("objectId");
            associatedObjectRefId = associatedObject.optString("objectRefId");
        }
        // When offline, only the snackbar shows; the stored id stays until a markAsComplete reply
        // arrives.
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
        // Each early return leaves any alarm already set for this follow-up in place.
        JSONArray reminders = followup.optJSONArray("reminders");
        if (context == null || "Completed".equals(followup.optString("statusName"))
                || "4".equals(followup.optString("statusCode")) || reminders == null || reminders.length() == 0) {
            return;
        }
        // Only the first reminder counts; a null entry or a missing reminderTime gives "" and
        // returns here.
        JSONObject reminderObject = reminders.optJSONObject(0);
        String reminderTime = reminderObject != null ? reminderObject.optString("reminderTime") : "";
        if ("".equals(reminderTime)) {
            return;
        }
        try {
            // Parsed in the device's default time zone; Locale.US keeps parsing independent of the
            // device language.
            Date reminderDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(reminderTime);
            long timeInMillis = reminderDate.getTime();
            // A time already past sets nothing, so old follow-ups don't raise alarms at once; a
            // time equal to now is still set.
            if (System.currentTimeMillis() > timeInMillis) {
                return;
            }
            // optInt gives 0 when activityId is missing, so all such follow-ups share request code
            // 0 and replace each other's alarm.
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
            // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and refreshes its
            // extras, and set() with an equal PendingIntent replaces its alarm, so a follow-up
            // bound again re-sets one alarm instead of adding a second.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, activityId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP reads timeInMillis as wall-clock time and wakes the device to deliver the
            // broadcast.
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        } catch (ParseException e) {
            // An unparseable reminderTime is only logged; no alarm is set.
            Log.d("CalendarViewFollowupsList", "scheduleFollowUpReminders: " + e.getMessage());
        }
    }

    /**
     * Drops the pending reminder of a completed follow-up.
     */
    private static void cancelFollowUpReminder(Context context, long activityId) {
        // No extras are needed, because PendingIntent matching ignores extras and compares the
        // component and request code; this bare intent finds the one built in
        // scheduleFollowUpReminders.
        Intent intent = new Intent(context, ReminderReceiver.class);
        // FLAG_NO_CREATE returns null instead of creating an intent when none matches, so
        // follow-ups without an alarm skip the cancel; the cast gives the int request code that
        // optInt produced.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) activityId, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm is removed from AlarmManager, and cancelling the PendingIntent itself
            // stops later lookups from finding it.
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /**
     * Follow-up rows: description, associated record and date, and the complete tick for open
     * follow-ups. Binding a row sets its reminder.
     */
    private class FollowupsAdapter extends CursorAdapter {

        FollowupsAdapter(Context context) {
            // No cursor yet, and false turns off automatic requery.
            super(context, null, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_list_items, parent, false);
            // The listener is set once per inflated view, and bindView resets the tag on each
            // bind, so a recycled row completes the follow-up it currently shows.
            ImageView ivComplete = (ImageView) view.findViewById(R.id.complete);
            ivComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with the tick hidden carry a null tag, and this check skips them.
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
                // If object_data isn't valid JSON, nothing below runs, and a recycled view keeps
                // the texts and tick tag of its previous row.
                JSONObject followup = new JSONObject(cursor.getString(cursor.getColumnIndex("object_data")));
                // A follow-up is named by its description, or by its subject when it has none.
                String name = followup.optString("description");
                // Html.fromHtml drops markup, so "<b>Call</b>" shows as "Call".
                tvName.setText(Html.fromHtml("".equals(name) ? followup.optString("subject") : name).toString());
                tvDate.setText(followup.optString("startDate"));
                JSONArray associatedObjects = followup.optJSONArray("associatedObjects");
                String recordName = "";
                if (associatedObjects != null && associatedObjects.length() > 0) {
                    recordName = associatedObjects.optJSONObject(0).optString("objectRefName");
                }
                // GONE rather than INVISIBLE, so a row with no record name takes no space for it.
                tvRecord.setVisibility("".equals(recordName) ? View.GONE : View.VISIBLE);
                tvRecord.setText(recordName);
                // StatusCode "4" is also one of the codes that scheduleFollowUpReminders skips;
                // such rows hide the tick and clear its tag so a recycled view can't complete a
                // stale follow-up.
                if ("4".equals(followup.optString("statusCode"))) {
                    ivComplete.setVisibility(View.GONE);
                    ivComplete.setTag(null);
                } else {
                    ivComplete.setVisibility(View.VISIBLE);
                    ivComplete.setTag(followup);
                }
                // This runs on every bind, scrolling included; repeat calls replace the same
                // alarm, as noted at the PendingIntent.
                scheduleFollowUpReminders(context, followup);
            } catch (JSONException e) {
                Log.d("CalendarViewFollowupsList", "bindView: " + e.getMessage());
            }
        }
    }
}
