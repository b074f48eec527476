/*
 * Tests local notifications on the shadow alarm and notification managers: scheduling, replacing
 * by id, firing an alarm into M2KLocalNotificationReceiver, and scheduling again after a boot
 * broadcast. assertAlarm allows two seconds of drift, because due times are computed from the
 * clock at scheduling.
 */
package com.obtenix.match2kill;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.prinonor.lib.PrinonorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

public class NotificationsTest extends AppTest {
	List<ScheduledAlarm> alarms() {
		return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	static void assertAlarm(ScheduledAlarm alarm, long due, String message) {
		assertTrue(Math.abs(alarm.getTriggerAtMs() - due) < 2000);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(M2KLocalNotificationReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(message, fired.getStringExtra(PrinonorActivity.EXTRA_MESSAGE));
	}

	@Test
	public void scheduledNotificationIsPostedWhenItsAlarmFires() {
		long now = System.currentTimeMillis();
		PrinonorActivity.scheduleLocalNotification(1, "first", 60);
		PrinonorActivity.scheduleLocalNotification(2, "second", 120);
		// Scheduling id 1 again replaces its PendingIntent, so two alarms remain and id 1 now
		// fires at 300 s with the new message.
		PrinonorActivity.scheduleLocalNotification(1, "first again", 300);

		assertEquals(2, alarms().size());
		assertAlarm(alarms().get(0), now + 120_000, "second");
		assertAlarm(alarms().get(1), now + 300_000, "first again");
		// Firing delivers the alarm's broadcast, and idle runs the receiver on the main looper
		// before the notification is looked up by its id 1.
		shadowOf(activity.getSystemService(AlarmManager.class)).fireAlarm(alarms().get(1));
		idle();
		Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals(activity.getString(R.string.notifs_channel_id), posted.getChannelId());
		assertEquals(activity.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("first again", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Match2KillActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootSchedulesTheFutureNotificationsAgain() {
		long now = System.currentTimeMillis();
		// A negative delay stores a due time 60 s in the past.
		PrinonorActivity.scheduleLocalNotification(3, "past", -60);
		PrinonorActivity.scheduleLocalNotification(4, "future", 600);
		// Cancelling every alarm leaves none set, as after a reboot, while the stored entries stay
		// in preferences.
		for (ScheduledAlarm beforeReboot : alarms()) {
			activity.getSystemService(AlarmManager.class).cancel(beforeReboot.operation);
		}
		// Only id 4 should come back, because the past entry fails the boot receiver's
		// due-later-than-now check.
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
		idle();

		assertEquals(1, alarms().size());
		assertAlarm(alarms().get(0), now + 600_000, "future");
	}
}
