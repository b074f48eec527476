/*
 * Subclasses supply the receiver class that the alarms target. onReceive walks every stored
 * "dueMillis:message" entry and sets an alarm again only where the due time is later than now;
 * past entries stay in storage untouched.
 */
package com.prinonor.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * After a reboot, sets the alarms again of the stored local notifications that are still due.
 */
public abstract class RescheduleNotificationsBootReceiver extends BroadcastReceiver {

	protected abstract Class<?> getLocalNotificationReceiverClass();

	@Override
	public void onReceive(Context context, Intent intent) {
		long now = System.currentTimeMillis();
		for (Map.Entry<String, ?> stored : PrinonorActivity.storedNotifications(context).getAll().entrySet()) {
			// A split limit of 2 splits only at the first colon, so "5000:a:b" gives "5000" and
			// the message "a:b".
			String[] dueAndMessage = ((String) stored.getValue()).split(":", 2);
			long due = Long.parseLong(dueAndMessage[0]);
			if (due > now) {
				PrinonorActivity.setAlarm(context, getLocalNotificationReceiverClass(),
					Integer.parseInt(stored.getKey()), dueAndMessage[1], due);
			}
		}
	}
}
