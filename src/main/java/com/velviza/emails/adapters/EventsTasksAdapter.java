/*
 * Binds cursor rows, whose "object_data" column holds an activity's JSON, into calendar list rows
 * for events or tasks. While binding a row it also schedules alarm broadcasts to ReminderReceiver
 * for each upcoming reminder. newView inflates a row, caches its views in a ViewHolder tag and
 * wires the complete icon. bindView stores the row's JSON on that icon so the click handler can
 * read the activity id. The click records activityId and, for task lists, whether a projects
 * association exists; markAsComplete then routes the request, and the snack bar's onMessageClick
 * reuses those stored fields to retry.
 */
package com.velviza.emails.adapters;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.followups.ReminderReceiver;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.emails.R;
import com.velviza.emails.data.DefaultConstants;
import com.github.mrengineer13.snackbar.SnackBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventsTasksAdapter class is used to show list of EventsResource and Tasks in Calendar view
 * <p>
 * This class contains get view methods of ListView<br/>
 * and also this class includes setting marked as complete for EventsResource and Tasks.
 * </p/>
 */
public class EventsTasksAdapter extends ListAdapter implements SnackBar.OnMessageClickListener {

    /**
     * Id of the activity whose complete icon was clicked last; onMessageClick reads it again when
     * the snack bar action retries.
     */
    private long activityId;
    private Fragment fragment;
    private Context context;
    /**
     * Created on each icon click before markAsComplete runs, and markAsComplete relies on it
     * already being set.
     */
    private AppCommonUtil commonUtil = null;
    /**
     * Compared with "Tasks" and "Events" in bindView; any other value gets the event-style labels
     * but no reminders.
     */
    private String activityType;
    private String userDateFormat;
    /**
     * Set only when the host is a task list; it decides whether completion goes through the
     * fragment's dependency check.
     */
    private boolean isProjectAssociated = false;

    public EventsTasksAdapter(Context context, Cursor c, int field_count, Fragment fragment, String activityType) {
        super(context, c, false, field_count,null,null,null);
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // The user's date pattern, later joined with " hh:mm aa" to parse start dates for
        // reminders.
        this.userDateFormat = defaultConstants.getUserData().getDateFormat();
        this.fragment = fragment;
        this.context = context;
        this.activityType = activityType;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // If the JSON fails to parse, the error is logged and nothing is set, so the view keeps
        // whatever text it showed for the row it was recycled from.
        String value = cursor.getString(cursor.getColumnIndex("object_data"));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(value);
        } catch (JSONException e) {
            Log.d("EventsAdapter", "bindView : " + e.getMessage());
        }
        String name = null;
        if (jsonObject != null) {
            name = jsonObject.optString("subject");
            String startDate = jsonObject.optString("startDate");
            String endDate = jsonObject.optString("endDate");
            String statusCode = jsonObject.optString("statusCode");
            String allDayEvent = jsonObject.optString("allDayEvent");
            // The tag set in newView, so no findViewById lookups happen per bind.
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            viewHolder.tvField1.setText(name);
            // For tasks only the text before the first space is kept, dropping any time part;
            // empty strings are skipped because there is nothing to split.
            if ("Tasks".equals(activityType)) {
                if (!"".equals(startDate))
                    startDate = startDate.split(" ")[0];
                if (!"".equals(endDate))
                    endDate = endDate.split(" ")[0];
            }

            // In the status code "4" branch, events show the end date under the completed_on
            // label, and the icon is hidden so no completion click can fire.
            if ("4".equalsIgnoreCase(statusCode)) {
                if ("Tasks".equals(activityType)) {
                    viewHolder.tvField2.setText(startDate + " - " + endDate);
                } else {
                    viewHolder.tvField3.setVisibility(View.VISIBLE);
                    viewHolder.tvField3.setText(context.getResources().getString(R.string.completed_on));
                    viewHolder.tvField2.setText(endDate);
                }
                viewHolder.ivAction1.setVisibility(View.GONE);

            } else {
                if ("Tasks".equals(activityType)) {
                    viewHolder.tvField2.setText(startDate + " - " + endDate);
                } else {
                    viewHolder.tvField3.setVisibility(View.VISIBLE);
                    viewHolder.tvField3.setText(context.getResources().getString(R.string.start));
                    viewHolder.tvField2.setText(startDate);
                }
                // The icon is shown and tagged with this row's JSON; the click listener reads
                // activityId from that tag.
                viewHolder.ivAction1.setVisibility(View.VISIBLE);
                viewHolder.ivAction1.setTag(jsonObject);
            }

            // Events whose allDayEvent is "Y" are left out.
            if ("Tasks".equals(activityType) || ("Events".equals(activityType) && !"Y".equals((allDayEvent)))) {
                /*
                    Local reminder notifications are scheduled only for Tasks and non all-day Events.
                 */
                try {
                    // This local int shadows the activityId field; it becomes the notification id
                    // and the prefix of each request code.
                    int activityId = jsonObject.optInt("activityId");
                    String objectRefName = null;
                    String objectName = null;
                    long objectId = 0, objectRefId = 0;
                    JSONArray reminders = jsonObject.optJSONArray("reminders");
                    JSONArray associatedObjects = jsonObject.optJSONArray("associatedObjects");
                    // Only the first associated object goes into the intent; without one the ids
                    // stay 0 and the names stay null.
                    if(associatedObjects != null && associatedObjects.length() >0) {
                        JSONObject associatedObject = associatedObjects.getJSONObject(0);
                        objectRefName = associatedObject.optString("objectRefName");
                        objectId = associatedObject.optLong("objectId");
                        objectName = associatedObject.optString("objectName");
                        objectRefId = associatedObject.optLong("objectRefId");
                    }
                    // Rows whose statusName is "Completed", or that have no reminders, schedule
                    // nothing.
                    if (!"Completed".equals(jsonObject.optString("statusName")) && reminders != null && reminders.length() != 0) {
                        // LinkedHashSet drops reminders that come to the same trigger time and
                        // keeps their order, so the count below stays stable between binds.
                        Set<Object> reminderList = new LinkedHashSet();
                        for (int i = 0; i < reminders.length(); i++) {
                            JSONObject reminderObject = reminders.optJSONObject(i);
                            // A missing duration defaults to 0, so that reminder is skipped.
                            int duration = reminderObject.optInt("duration", 0);
                            /*
                                If the duration is available, then only create the local notification else no.
                             */
                            if (duration != 0) {
                                String activityDate = jsonObject.optString("startDate");
                                String durationType = reminderObject.optString("durationType");
                                // A start date that does not match this pattern throws
                                // ParseException, which ends scheduling for the rest of this row's
                                // reminders.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(userDateFormat + " hh:mm aa");
                                Calendar calendar = Calendar.getInstance();
                                Date date = simpleDateFormat.parse(activityDate);
                                calendar.setTime(date);
                                // The duration is subtracted from the start time: duration 2 with
                                // "weeks" subtracts 14 days, "Hours" works because of toLowerCase,
                                // and any other type, including an empty one, subtracts minutes.
                                switch (durationType.toLowerCase()) {
                                    case "hours":
                                        calendar.add(Calendar.HOUR_OF_DAY, -duration);
                                        break;
                                    case "days":
                                        calendar.add(Calendar.DAY_OF_YEAR, -duration);
                                        break;
                                    case "weeks":
                                        calendar.add(Calendar.DAY_OF_YEAR, -(duration * 7));
                                        break;
                                    default:
                                        calendar.add(Calendar.MINUTE, -duration);
                                        break;
                                }
                                reminderList.add(calendar.getTimeInMillis());
                            }
                        }
                        int count = 0;
                        for (Object object : reminderList) {
                            count++;
                            String totalString = String.valueOf(activityId);
                            // Request codes join the id and the position as text: activityId 42
                            // and the second time give "422", so 422. An id too long for an int
                            // throws NumberFormatException, an IllegalArgumentException, which is
                            // caught below.
                            int requestCode = Integer.parseInt(totalString + String.valueOf(count));
                            long timeInMillies = (long) object;
                            // Past times are skipped after count has already grown, so each
                            // remaining time keeps its positional request code.
                            if (Calendar.getInstance().getTimeInMillis() > timeInMillies)
                                continue;
                            Intent myIntent = new Intent(context, ReminderReceiver.class);
                            myIntent.putExtra("EventContent", name);
                            myIntent.putExtra("notificationId", activityId);
                            myIntent.putExtra("objectId", objectId);
                            myIntent.putExtra("objectRefId", objectRefId);
                            myIntent.putExtra("objectName", objectName);
                            myIntent.putExtra("objectRefName", objectRefName);
                            myIntent.putExtra("reminderTime", timeInMillies);
                            myIntent.putExtra("isFrom", activityType);

                            // FLAG_UPDATE_CURRENT refreshes the extras of a matching
                            // PendingIntent, and AlarmManager.set replaces the alarm for an equal
                            // one, so rebinding a row re-arms its alarms instead of stacking them.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            if (context != null) {
                                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillies, pendingIntent);
                            }
                        }
                    }
                } catch (JSONException | ParseException | IllegalArgumentException e) {
                    Log.d("CalendarEventResoure", e.getMessage());
                }
            }
        }

    }

    @Override
    public View newView(Context context, Cursor arg1, ViewGroup arg2) {
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching to the parent; the list attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_list_items, arg2, false);
        viewHolder.tvField1 = (TextView) view.findViewById(R.id.name);
        viewHolder.tvField2 = (TextView) view.findViewById(R.id.date);
        viewHolder.tvField3 = (TextView) view.findViewById(R.id.datepicker);
        viewHolder.ivAction1 = (ImageView) view.findViewById(R.id.complete);
        view.setTag(viewHolder);
        // The listener is set once per view but reads the tag at click time, so a recycled view
        // acts on the row currently bound to it.
        viewHolder.ivAction1.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            try {
                                JSONObject activityObject = (JSONObject) v.getTag();
                                // Kept in the field so onMessageClick can retry with the same id.
                                activityId = activityObject.optLong("activityId");
                                commonUtil = new AppCommonUtil(context);
                                if (fragment != null) {
                                    if (fragment instanceof CalendarViewEventList) {
                                        markAsComplete(activityId, fragment);
                                    } else if (fragment instanceof CalendarViewTaskList) {
                                        // Checked only for task lists; event lists leave the
                                        // earlier value, which markAsComplete ignores for events.
                                        isProjectAssociated = isAppAssociated(AppConstants.OBJECT_PROJECTS.toString(), activityObject);
                                        markAsComplete(activityId, fragment);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("EventTaskAdapter", "onClick: " + e.getMessage());
                            }
                        }
                    }
                });
        return view;
    }


    /**
     * Marks the given activity as complete, or shows a connection error snack bar when offline.
     */
    private void markAsComplete(long ActivityId, Fragment fragment) {
        // When connected, the snack bar helper is called with an empty message and false before
        // dispatching. When offline, it shows the network message with true and this adapter as
        // listener, so onMessageClick can retry.
        if (commonUtil.isConnectingToInternet()) {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this, "", false);
            if (fragment instanceof CalendarViewEventList) {
                commonUtil.updateActivityWithMarkAsComplete(String.valueOf(ActivityId), (OnHttpResponse) fragment);
            } else if (fragment instanceof CalendarViewTaskList) {
                // With a projects association the fragment's isDependencyTasksCompleted handles
                // completion; otherwise AppCommonUtil sends the update with the fragment as its
                // OnHttpResponse callback.
                if(isProjectAssociated) {
                    ((CalendarViewTaskList) fragment).isDependencyTasksCompleted(String.valueOf(ActivityId));
                }else {
                    commonUtil.updateActivityWithMarkAsComplete(String.valueOf(ActivityId), (OnHttpResponse) fragment);
                }
            }
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this, "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }


    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        // Retries with the id and fragment stored by the last icon click.
        markAsComplete(activityId, fragment);
    }

    /**
     * Returns true at the first associated object whose objectId, read as a string, equals
     * appName. A null object, or no array or objectId, gives false. A malformed entry throws
     * JSONException; the click handler logs it and does not mark anything.
     */
    private boolean isAppAssociated(String appName, JSONObject activityObject) throws JSONException {
        JSONArray associatedObjects = null;
        boolean isAssociated = false;
        JSONObject associatedObject;

        if (activityObject != null) {
            if (activityObject.has("associatedObjects")) {
                associatedObjects = activityObject.getJSONArray("associatedObjects");
            }
            if (associatedObjects != null) {
                for (int i = 0; i < associatedObjects.length(); i++) {
                    associatedObject = associatedObjects.getJSONObject(i);
                    String objectId = null;
                    if (associatedObject.has("objectId"))
                        objectId = associatedObject.getString("objectId");
                    if (appName.equals(objectId)) {
                        return true;
                    }
                }
            }
        }
        return isAssociated;
    }
}
