/*
 * Turns a scheduled reminder broadcast into a status-bar notification that opens VelvizaHomePage
 * carrying the reminder's object details. Follow-up reminders always notify; task, event and
 * calendar reminders notify only when no more than one whole minute has passed since their
 * reminder time, and every other case shows a toast instead.
 */
package com.velviza.activities.followups;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.widget.Toast;

import com.velviza.emails.VelvizaHomePage;
import com.velviza.emails.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The <code>ReminderReceiver</code> implements
 * <p>
 * Check the notification pending time for event alarm tasks followups.
 * </p>
 */
public class ReminderReceiver extends BroadcastReceiver {

	public ReminderReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The extras bundle must be present; every value below is read from it.
		String NewMessage = bundle.getString("EventContent");
		int notificationId = bundle.getInt("notificationId");
		String objectRefName = bundle.getString("objectRefName");
		long objectId = bundle.getLong("objectId");
		long objectRefId = bundle.getLong("objectRefId");
		String isFrom = bundle.getString("isFrom");
		long reminderTime = bundle.getLong("reminderTime");
		String objectName = bundle.getString("objectName");

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(reminderTime);
		
		Calendar currentTime = Calendar.getInstance();
		// Example: delivery 90 s after the reminder time gives 90000 ms, which toMinutes truncates
		// to 1, so it still notifies; at 120 s it gives 2 and the toast is shown. Early delivery
		// gives a negative value and also passes.
		long differTime = currentTime.getTimeInMillis() - reminderTime;
		Uri uri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if ("followup".equals(isFrom)
				|| (("Tasks".equals(isFrom) || "Events".equals(isFrom) || "Calendar".equals(isFrom)) && TimeUnit.MILLISECONDS
						.toMinutes(differTime) <= 1)) {

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent notificationIntent = new Intent(context,
					VelvizaHomePage.class);

			notificationIntent.putExtra("isFrom", "ReminderReceiver");

			notificationIntent.putExtra("objectRefName", objectRefName);

			notificationIntent.putExtra("objectId", objectId);

			notificationIntent.putExtra("objectRefId", objectRefId);

			notificationIntent.putExtra("objectName", objectName);

			PendingIntent pendingNotificationIntent = PendingIntent
					.getActivity(context, notificationId, notificationIntent, 0);
			int icon = R.drawable.follow_up;
			// The icon defaults to the follow-up drawable and is replaced for tasks and for events
			// or calendar items.
			if ("Tasks".equals(isFrom)) {
				icon = R.drawable.ic_action_task_white;

			} else if ("Events".equals(isFrom) || "Calendar".equals(isFrom)) {
				icon = R.drawable.ic_action_calendar_white;

			}
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			builder.setContentTitle("Velviza: " + objectRefName);
			builder.setContentText(NewMessage);
			builder.setTicker("Velviza Notification");
			builder.setSmallIcon(icon);
			builder.setSound(uri);
			builder.setContentIntent(pendingNotificationIntent);
			builder.setAutoCancel(true);
			notificationIntent
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Posting with an id already in use replaces the notification shown under that id.
			nm.notify(notificationId, builder.build());

		} else {
			Toast.makeText(
					context,
					"Notification feature is not applicable in your mobile version.",
					Toast.LENGTH_LONG).show();
		}

	}

}
