/*
 * Turns stored activity records and a JSON array of work orders into yadview Event objects for the
 * day range the calendar asks for. Callers set the cursor, the array and the context through the
 * update methods; get() then reads whichever sources are set. It parses each record's start and
 * end text, converts them to local Julian days and minutes past midnight, and keeps only events
 * that overlap the requested window. For the "Followups", "Tasks" and "Calendar" sources, the
 * cursor pass also schedules AlarmManager broadcasts to ReminderReceiver for reminders that are
 * still in the future.
 */
package com.velviza.calendarview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.format.Time;
import android.util.Log;

import com.velviza.activities.followups.ReminderReceiver;
import com.velviza.emails.data.DefaultConstants;
import com.google.code.yadview.Event;
import com.google.code.yadview.EventResource;
import com.google.code.yadview.Predicate;
import com.google.common.collect.Lists;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  This class is used to maintain resource data for the event calendar.
 *  This Class will generate resource as an event. Based on @Param cursor. A event calendar will have date value s time stamp.
 *  That time stamp will be converted to Julian date to identify the position of the corresponding date in the calendar.
 *
 */
public class CalendarEventsResource implements EventResource {
    /**
     * Source label set once in the constructor. Only "Followups", "Tasks" and "Calendar" turn on
     * reminder scheduling and titles for cursor events; with any other value, cursor events get no
     * title at all.
     */
    private String isFrom;
    /**
     * Rows read by get(); each row must hold a JSON string in an "object_data" column. A null or
     * empty cursor skips the cursor pass.
     */
    private Cursor cursor;
    private Context context;
    /**
     * Work-order records read by the second pass of get(); null or empty skips that pass.
     */
    private JSONArray workOrderArray;
    /**
     * Read once at construction. get() appends " hh:mm aa" to it to parse cursor records, so a
     * later change to the user's format is not seen by this instance.
     */
    private String userDateFormat;

    /**
     * Needs DefaultConstants to already hold user data, because the date pattern is taken from it
     * here.
     */
    public CalendarEventsResource(String isFrom) {
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        this.userDateFormat = defaultConstants.getUserData().getDateFormat();
        this.isFrom = isFrom;
    }

    /**
     * Converting Date to Julian date of type integer.
     * @param date
     * @return Julian date.
     */
    private int convertToJulian(Date date) {
        // The Time object is only used to get the current zone's offset from UTC in seconds.
        // getJulianDay adds that offset, so a day starts at local midnight rather than at UTC
        // midnight.
        final Time time = new Time();
        time.switchTimezone(Time.getCurrentTimezone());

        return Time.getJulianDay(date.getTime(), time.gmtoff);
    }

    /**
     * Method will update actual place where cursor data is stored. Based on that cursor resources are load to EventCalendar.
     * @param cursor
     */
    public void updateCalendarViewList(Cursor cursor) {
        // The reference is stored as given and nothing here closes the previous cursor. It must
        // stay open and positioned-readable until get() runs.
        this.cursor = cursor;
    }

    /**
     * Method will update actual place where jsonarray data is stored. Based on that cursor resources are load to EventCalendar.
     * @param workOrderArray
     */
    public void updateCalendarViewList(JSONArray workOrderArray) {
        // Stored as given and read on every get() call.
        this.workOrderArray = workOrderArray;
    }

    /**
     * Method to update the context.
     * @param context
     */
    public void updateContext(Context context) {
        // Used to build the reminder PendingIntents and to reach AlarmManager. Alarms are only set
        // while this is non-null.
        this.context = context;
    }

    /**
     * Method is used to create resources of calendar data. Based on which relevant dates will be listed for the calendar.
     * @param startDay The first julian day displayed in the EventCalendar.
     * @param numDays How many days are visible in this new view.
     * @param continueLoading A callback that can be consulted to see if it is worth continuing.
     * @return resource event.
     */
    @Override
    public List<Event> get(int startDay, int numDays, Predicate continueLoading) {

        // Collects the events from both sources, cursor rows first, in source order.
        final List<Event> result = Lists.newArrayList();

        // Snapshots the fields so each pass works on one cursor and one array throughout, even if
        // an update method runs meanwhile.
        final Cursor cursor = this.cursor;
        final JSONArray workOrderArray = this.workOrderArray;

        // The count check guarantees at least one row. moveToFirst is needed because the do-while
        // reads the current row before it advances.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do{
                String objectData = cursor.getString(cursor.getColumnIndex("object_data"));
                try {
                    JSONObject object = new JSONObject(objectData);
                    String allDayEvent = object.optString("allDayEvent");
                    String startDate = object.optString("startDate");
                    String endDate = object.optString("endDate");
                    // Rebuilt per row from the user pattern plus a 12-hour clock and an AM/PM
                    // marker. For example, "dd/MM/yyyy" becomes "dd/MM/yyyy hh:mm aa". A parse
                    // failure throws and drops the whole record in the catch below.
                    SimpleDateFormat sdf = new SimpleDateFormat(userDateFormat + " hh:mm aa");
                    Date startDatetime = sdf.parse(startDate);
                    Date endDatetime = sdf.parse(endDate);
                    Event event = new Event();
                    // The event id comes from activityId, or 0 when that key is missing.
                    event.setId(object.optLong("activityId"));
                    String title;
                    // A present "subject" key wins even when its value is empty; "description" is
                    // only the fallback.
                    if(object.has("subject")){
                        title = object.optString("subject");
                    } else{
                        title = object.optString("description");
                    }
                    //code to set the reminders of task and Calendar and to update the titles.
                    if ("Followups".equals(isFrom) || "Tasks".equals(isFrom) || "Calendar".equals(isFrom)) {
                        String description = object.optString("description");
                        String associatedObjectName = null;
                        String objectName = null;
                        long associatedObjectId = 0;
                        long objectId = 0;
                        int activityId = 0;
                        // Used both as the notification id and as the base for the alarm request
                        // codes below.
                        activityId = object.optInt("activityId");
                        JSONArray reminders = object.optJSONArray("reminders");
                        JSONObject associationObject = null;
                        JSONArray associationArray = object.optJSONArray("associatedObjects");
                        // Only the first associated object feeds the reminder extras and the
                        // follow-up title. Without one, the names stay null and the ids stay 0.
                        if (associationArray != null && associationArray.length() > 0) {
                            associationObject = associationArray.getJSONObject(0);
                            associatedObjectName = associationObject.optString("objectRefName");
                            associatedObjectId = associationObject.optLong("objectId");
                            objectName = associationObject.optString("objectName");
                            objectId = associationObject.optLong("objectRefId");
                        }
                        // Alarms are set only for records that are not "Completed" and have at
                        // least one reminder.
                        if (!"Completed".equals(object.optString("statusName")) && reminders != null && reminders.length() != 0) {
                        /*
                         * handling the notifications for follow-ups.
                         */
                            if ("Followups".equals(isFrom)) {
                                // Follow-ups use only their first reminder. Its time is absolute,
                                // in the fixed pattern "yyyy-MM-dd HH:mm:ss", not an offset from
                                // the start.
                                JSONObject reminderObject = reminders.optJSONObject(0);
                                String reminderTime = reminderObject.optString("reminderTime");
                                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(f.parse(reminderTime));
                                long timeInMilis = calendar.getTimeInMillis();
                                Long currentDate = System.currentTimeMillis();
                                // Reminders whose time has already passed are dropped silently.
                                if (currentDate <= timeInMilis) {
                                    Intent myIntent = new Intent(context, ReminderReceiver.class);
                                    myIntent.putExtra("EventContent", description);
                                    myIntent.putExtra("notificationId", activityId);
                                    myIntent.putExtra("objectId", associatedObjectId);
                                    myIntent.putExtra("objectRefId", objectId);
                                    myIntent.putExtra("objectName", objectName);
                                    myIntent.putExtra("isFrom", "followup");
                                    myIntent.putExtra("reminderTime", calendar.getTimeInMillis());
                                    myIntent.putExtra("objectRefName", associatedObjectName);
                                    // The request code is the bare activityId. With
                                    // FLAG_UPDATE_CURRENT, reloading the calendar refreshes the
                                    // same PendingIntent, and AlarmManager.set replaces that alarm
                                    // instead of adding a second one.
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                                            activityId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    if (context != null) {
                                        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                                    }
                                }
                            } //Handling notification for Tasks or calendar events that are not all day.
                            else if (("Tasks".equals(isFrom) || ("Calendar".equals(isFrom) && !"Y".equals(allDayEvent)))
                                    && reminders != null && reminders.length() != 0) {
                                // The set drops reminders that land on the same instant while
                                // keeping their order. For example, "60 minutes" and "1 hours"
                                // collapse into one alarm.
                                Set<Object> reminderTimeSet = new LinkedHashSet<Object>();
                                for (int i = 0; i < reminders.length(); i++) {
                                    JSONObject reminderObject = reminders.optJSONObject(i);
                                    // A missing or zero duration means the reminder is skipped.
                                    int duration = reminderObject.optInt("duration", 0);
                                    if (duration != 0) {
                                        String durationType = reminderObject.optString("durationType");
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(startDatetime);
                                        // An unknown or missing durationType (optString gives "")
                                        // falls to the default and counts as minutes. For example,
                                        // duration 2 with "weeks" moves the alarm 14 days before
                                        // the start.
                                        switch (durationType.toLowerCase()) {
                                            case "minutes":
                                                calendar.add(Calendar.MINUTE, -duration);
                                                break;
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
                                        reminderTimeSet.add(calendar.getTimeInMillis());
                                    }
                                }
                                // The 1-based position of each distinct trigger time in the set.
                                int reminderCount = 0;
                                for (Object currentReminder : reminderTimeSet) {
                                    reminderCount = reminderCount + 1;
                                    String number = String.valueOf(activityId);
                                    String reminderIndex = String.valueOf(reminderCount);
                                    // Concatenates the digits, so activityId 42 with the second
                                    // reminder gives request code 422, which keeps its
                                    // PendingIntent separate from the first. A concatenation
                                    // beyond int range makes parseInt throw NumberFormatException,
                                    // an IllegalArgumentException, and the catch drops the whole
                                    // record.
                                    String requestId = number + reminderIndex;
                                    int requestcode = Integer.parseInt(requestId);
                                    // The set holds the boxed longs added above, so this unboxing
                                    // cast holds for every element.
                                    long timeInMillis = (Long) currentReminder;
                                    Calendar currentTime = Calendar.getInstance();
                                    Long currentDate = currentTime.getTimeInMillis();
                                    // Only future trigger times are scheduled.
                                    if (currentDate <= timeInMillis) {
                                        Intent myIntent = new Intent(context, ReminderReceiver.class);
                                        // Unlike follow-ups, the notification text here is the
                                        // title, and isFrom carries the source label itself.
                                        myIntent.putExtra("EventContent", title);
                                        myIntent.putExtra("notificationId",activityId);
                                        myIntent.putExtra("objectId", associatedObjectId);
                                        myIntent.putExtra("objectRefId", objectId);
                                        myIntent.putExtra("objectName", objectName);
                                        myIntent.putExtra("objectRefName", associatedObjectName);
                                        myIntent.putExtra("reminderTime", timeInMillis);
                                        myIntent.putExtra("isFrom",isFrom);
                                        PendingIntent pendingIntent = PendingIntent.
                                                getBroadcast(context, requestcode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        if (context != null) {
                                            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                            manager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
                                        }
                                    }
                                }
                            }
                        }
                        /*
                         * creating title subject for the followup and task.
                         */
                        if ("Followups".equals(isFrom)) {
                            // Builds the follow-up title from the associated object's name and the
                            // description, with the HTML markup removed.
                            String descriptionSubject = "";
                            // A blank description is left unparsed. Otherwise Html.fromHtml strips
                            // the tags and entities so the title shows plain text.
                            if ("".equals(description.trim())) {
                            } else {
                                Spanned htmlResponse = Html.fromHtml(description);
                                description = htmlResponse.toString();
                            }
                            // Names longer than 10 characters are cut. For example, name
                            // "ABCDEFGHIJKL" with description "Call back" gives "ABCDEFGHIJ... -
                            // Call back".
                            if(!"".equals(description) && associatedObjectName!=null && associatedObjectName.length()>10){
                                descriptionSubject = associatedObjectName.substring(0,10);
                                descriptionSubject = descriptionSubject + "... - " + description;
                            }
                            else if(!"".equals(description) && associatedObjectName!=null){
                                descriptionSubject = associatedObjectName + " - " + description;
                            } else if(associatedObjectName!=null){
                                descriptionSubject = associatedObjectName;
                            }
                            event.setTitle(descriptionSubject);
                        } else {
                            event.setTitle(title);
                        }

                    }
                    // Only the exact value "Y" marks the event all-day.
                    event.setAllDay("Y".equals(allDayEvent));
                    // The organizer field carries the full record JSON on the event.
                    event.setOrganizer(object.toString());
                    // The self-attendee status carries the cursor row position of the record.
                    event.setSelfAttendeeStatus(cursor.getPosition());
                    int beginDay = 0;
                    int endDay = 0;
                    if (startDatetime != null) {
                        beginDay = convertToJulian(startDatetime);
                        event.setStartDay(beginDay);
                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        calendar.setTimeInMillis(startDatetime.getTime());
                        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
                        int startMin = calendar.get(Calendar.MINUTE);
                        // Minutes past local midnight. For example, 14:35 gives 14*60+35 = 875.
                        int beginMinute = ((startHour * 60) + startMin);
                        event.setStartTime(beginMinute);
                        event.setStartMillis(startDatetime.getTime());
                    }
                    if (endDatetime != null) {
                        endDay = convertToJulian(endDatetime);
                        event.setEndDay(endDay);
                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        calendar.setTimeInMillis(endDatetime.getTime());
                        int endHour = calendar.get(Calendar.HOUR_OF_DAY);
                        int endMin = calendar.get(Calendar.MINUTE);
                        int endMinute = ((endHour * 60) + endMin);
                        event.setEndTime(endMinute);
                        event.setEndMillis(endDatetime.getTime());
                    }
                    // ARGB colour with an alpha of 0x80, so the blue is drawn about half
                    // transparent.
                    event.setColor(Color.parseColor("#800000FF"));
                    // Overlap test against the window [startDay, startDay+numDays-1]. For example,
                    // with startDay 100 and numDays 7, an event on days 98–100 is kept and one
                    // starting on day 107 is dropped.
                    if ((beginDay < startDay + numDays && endDay >= startDay)
                            && startDatetime != null && endDatetime != null) {
                        result.add(event);
                    }
                } catch (JSONException | ParseException | IllegalArgumentException  e) {
                    Log.d("CalendarEventResoure", e.getMessage());
                }
            } while (cursor.moveToNext());
        }
        /*
         * code to handle the jsonarray data to load the resources to the calendarEvents.
         * */
        if(workOrderArray != null && workOrderArray.length()>0) {

            for(int i=0; i < workOrderArray.length(); i++) {
                try {
                    JSONObject workOrderObject = workOrderArray.optJSONObject(i);
                    // Work orders use a fixed pattern with English-style day and month names. It
                    // is parsed in the default locale, so the text must match the device language.
                    String startDate = workOrderObject.optString("startServiceTime");
                    String endDate = workOrderObject.optString("endServiceTime");
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy hh:mm a");
                    Date startDatetime = sdf.parse(startDate);
                    Date endDatetime = sdf.parse(endDate);
                    Event event = new Event();
                    event.setId(workOrderObject.optLong("jobId"));
                    // The title is the job number, plus "- " and the customer name only when a job
                    // number exists. Without a job number the title is empty.
                    String title = "";
                    if(workOrderObject.has("jobNumber")){
                        title = workOrderObject.optString("jobNumber");
                        if(workOrderObject.has("customerName")){
                            title = title+"- "+workOrderObject.optString("customerName");
                        }
                    }
                    event.setTitle(title);
                    event.setAllDay(false);
                    event.setOrganizer(workOrderObject.toString());
                    // Here the self-attendee status holds the array index instead of a cursor
                    // position.
                    event.setSelfAttendeeStatus(i);
                    int beginDay = 0;
                    int endDay = 0;
                    if (startDatetime != null) {
                        beginDay = convertToJulian(startDatetime);
                        event.setStartDay(beginDay);
                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        calendar.setTimeInMillis(startDatetime.getTime());
                        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
                        int startMin = calendar.get(Calendar.MINUTE);
                        int beginMinute = ((startHour * 60) + startMin);
                        event.setStartTime(beginMinute);
                        event.setStartMillis(startDatetime.getTime());
                    }
                    if (endDatetime != null) {
                        endDay = convertToJulian(endDatetime);
                        event.setEndDay(endDay);
                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        calendar.setTimeInMillis(endDatetime.getTime());
                        int endHour = calendar.get(Calendar.HOUR_OF_DAY);
                        int endMin = calendar.get(Calendar.MINUTE);
                        int endMinute = ((endHour * 60) + endMin);
                        event.setEndTime(endMinute);
                        event.setEndMillis(endDatetime.getTime());
                    }
                    event.setColor(Color.parseColor("#800000FF"));
                    if ((beginDay < startDay + numDays && endDay >= startDay)
                            && startDatetime != null && endDatetime != null) {
                        result.add(event);
                    }
                } catch (ParseException | IllegalArgumentException e) {
                    Log.d("CalendarEventResoure", e.getMessage());
                }
            }
        }

        // An empty list when neither source is set or nothing overlaps the window.
        return result;
    }

    /**
     * Method to get Access level based on the event passed to it.
     * @param e
     * @return access level, always 0.
     */
    @Override
    public int getEventAccessLevel(Event e) {
        // Every event gets the same level, 0.
        return 0;
    }
}
