/*
 * Supplies the game's local notification receiver class to the inherited boot receiver that
 * reschedules notifications.
 */
package com.obtenix.match2kill;

import com.prinonor.lib.RescheduleNotificationsBootReceiver;

public class M2KRescheduleNotificationsBootReceiver extends RescheduleNotificationsBootReceiver {
	@Override
	protected Class<?> getLocalNotificationReceiverClass() {
		return M2KLocalNotificationReceiver.class;
	}
}
