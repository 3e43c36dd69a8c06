/*
 * Walks a follow-up from creation through a rescheduled reminder to its notification. It creates a
 * follow-up without Related To and checks that its long-press popup still offers the print entry.
 * It then uses that entry on a seeded follow-up to open the reschedule form, sets a reminder about
 * a minute ahead and saves. The alarm this schedules is read from the shadow alarm manager, and
 * its intent is handed to ReminderReceiver by hand. The notification's content intent is then
 * started as a new home page whose top fragment must be the record.
 */
package com.velviza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.followups.ReminderReceiver;
import com.velviza.emails.AppFragment;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Follow-ups: drawer My Follow Ups, schedule one (no Related To, its long press works), reschedule another from its long press with a
 * reminder a minute ahead; the reminder posts a notification that opens the follow-up's record.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUpsTest {

    @Test
    public void aRescheduledFollowUpsReminderPostsANotificationThatOpensItsRecord() {
        VelvizaHomePage home = Nav.openApp("My Follow Ups");
        CalendarViewFollowupsList followUps = (CalendarViewFollowupsList) Nav.top(home);
        assertTrue(Screens.waitForText(followUps, "Chase overdue invoice INV-1002"));

        followUps.getView().findViewById(R.id.fab_createaction).performClick();
        Fragment form = Nav.top(home);
        assertTrue(Host.waitFor(() -> form.getView() != null && form.getView().findViewWithTag("subject") != null, 15000));
        Nav.type(form, "subject", "Ring about the renewal");
        Nav.menu(form, R.id.action_create);
        assertTrue(Screens.waitForText(followUps, "Ring about the renewal"));

        ListView list = (ListView) followUps.getView().findViewById(R.id.lv_activities);
        // The new follow-up has no Related To; its long press offers the actions all the same.
        View created = Screens.row(list, "Ring about the renewal");
        list.getOnItemLongClickListener().onItemLongClick(list, created, list.getPositionForView(created), 0);
        // For the new follow-up only the entry's presence is checked; the next long press replaces
        // this popup.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_print));
        View row = Screens.row(list, "Chase overdue invoice INV-1002");
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_print).performClick();
        Host.idle();
        Fragment reschedule = Nav.top(home);
        assertTrue(Host.waitFor(() -> reschedule.getView() != null
                && reschedule.getView().findViewWithTag("reminderTime") != null, 15000));
        long inAMinute = System.currentTimeMillis() + 60000;
        // The text holds minutes only, so 59 seconds are added before formatting. With now at
        // 10:00:30, inAMinute is 10:01:30 and the text reads 10:02 AM, which falls inside the
        // window checked below.
        Nav.type(reschedule, "reminderTime", new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(inAMinute + 59000));
        Nav.menu(reschedule, R.id.action_create);
        assertTrue(Host.waitFor(() -> Nav.top(home) == followUps, 10000));

        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The window runs from now to two minutes ahead, which covers the seconds the formatted
        // time drops.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() && alarm.triggerAtTime <= inAMinute + 60000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), fired.getComponent().getClassName());
        // The shadow alarm manager only records the alarm, so the test delivers its saved intent
        // to the receiver itself.
        new ReminderReceiver().onReceive(context, fired);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the one checked.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Velviza: Globex Inc", notification.extras.getString(Notification.EXTRA_TITLE));
        VelvizaHomePage opened = (VelvizaHomePage) Host.startNext(shadowOf(notification.contentIntent).getSavedIntent());
        Fragment record = Nav.top(opened);
        assertTrue(record instanceof AppFragment);
        // The opened record's objectRefId argument must be 3002.
        assertEquals(3002L, record.getArguments().getLong("objectRefId"));
    }
}
