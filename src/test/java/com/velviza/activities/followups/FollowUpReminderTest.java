/*
 * Checks the two sides of follow-up reminders. On the scheduling side,
 * CalendarViewFollowupsList.scheduleFollowUpReminders reads a follow-up's JSON and may set an
 * alarm whose PendingIntent carries the linked record. On the delivery side,
 * ReminderReceiver.onReceive turns a fired reminder intent into a notification or a toast. The
 * followUp and reminder helpers build those inputs with the keys the code under test reads, and
 * Robolectric's shadow AlarmManager, NotificationManager and toast record the outcomes.
 */
package com.velviza.activities.followups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The reminder rules: which follow-ups get an alarm, and which fired reminders notify. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpReminderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one follow-up with a single reminder and one associated record. The reminder time is
     * written as a "yyyy-MM-dd HH:mm:ss" string in the default time zone, so any milliseconds in
     * reminderAt are dropped.
     */
    private static JSONObject followUp(int id, String statusCode, long reminderAt) throws JSONException {
        JSONObject reminder = new JSONObject().put("reminderTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(reminderAt));
        return new JSONObject().put("activityId", id).put("statusCode", statusCode).put("description", "Call back")
                .put("reminders", new JSONArray().put(reminder))
                .put("associatedObjects", new JSONArray().put(new JSONObject().put("objectId", 3)
                        .put("objectRefId", 3001).put("objectRefName", "Acme Corp")));
    }

    @Test
    public void onlyOpenFollowUpsWithAReminderAheadGetAnAlarm() throws JSONException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // All three follow-ups sit one hour (3600000 ms) either side of this single clock reading,
        // far enough that the test's own running time cannot move a reminder across "now".
        long now = System.currentTimeMillis();
        // Neither of these calls may set an alarm. The status "4" follow-up is an hour ahead yet
        // gets none, and the status "1" follow-up's reminder is already an hour past.
        CalendarViewFollowupsList.scheduleFollowUpReminders(context, followUp(1, "4", now + 3600000));
        CalendarViewFollowupsList.scheduleFollowUpReminders(context, followUp(2, "1", now - 3600000));
        assertNull(alarms.getNextScheduledAlarm());

        CalendarViewFollowupsList.scheduleFollowUpReminders(context, followUp(3, "1", now + 3600000));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The 1000 ms tolerance absorbs the milliseconds that followUp drops when it formats to
        // whole seconds. For example, if now ends in 750 ms, the trigger time comes out 750 ms
        // before now + 3600000.
        assertEquals(now + 3600000, alarm.triggerAtTime, 1000);
        // The alarm's PendingIntent must carry the follow-up's associated record. objectRefId is
        // read back as a long, although followUp stored it as an int.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("Acme Corp", intent.getStringExtra("objectRefName"));
        assertEquals(3001L, intent.getLongExtra("objectRefId", 0));
    }

    @Test
    public void aLateEventReminderShowsAToastButALateFollowUpStillNotifies() {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 5 * 60000 = 300000 ms, so both late reminders fire five minutes after their time.
        long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60000;
        // A late Events reminder must post no notification and instead show a toast saying it is
        // not applicable.
        new ReminderReceiver().onReceive(context, reminder("Events", 11, fiveMinutesAgo));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not applicable"));

        new ReminderReceiver().onReceive(context, reminder("Tasks", 12, System.currentTimeMillis()));
        // A Tasks reminder on time and a followup reminder five minutes late must each notify.
        // That gives exactly two notifications, and none comes from the late event.
        new ReminderReceiver().onReceive(context, reminder("followup", 13, fiveMinutesAgo));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }

    /**
     * Builds the intent an alarm would deliver. isFrom picks which rule the receiver applies, and
     * reminderTime is how late it is judged to be.
     */
    private Intent reminder(String isFrom, int id, long at) {
        return new Intent(context, ReminderReceiver.class).putExtra("isFrom", isFrom).putExtra("notificationId", id)
                .putExtra("reminderTime", at).putExtra("objectRefName", "Acme Corp").putExtra("EventContent", "Call back");
    }
}
