/*
 * Keeps the application context and the receiver class in static fields so that static calls from
 * native code can schedule alarms; onCreate must have run and setLocalNotificationReceiverClass
 * must have been called before scheduleLocalNotification. Each notification is written to private
 * preferences and handed to AlarmManager, and the boot receiver reads the same preferences back
 * through storedNotifications and setAlarm. Activity results go to the purchases helper first and
 * reach the engine only when the helper declines them.
 */
package com.prinonor.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.prinonor.lib.purchases.PurchasesHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The engine's activity with in-app purchases and local notifications, which native code schedules
 * through scheduleLocalNotification.
 */
public class PrinonorActivity extends Cocos2dxActivity {

	/**
	 * Extra keys shared by the alarm intent and the receivers that read it.
	 */
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_MESSAGE = "message";

	private static Context sContext;
	private static Class<?> sLocalNotificationReceiverClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept rather than the activity, so the static field does not
		// hold the activity itself.
		sContext = getApplicationContext();
		PurchasesHelper.Instance.setContext(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!PurchasesHelper.Instance.onHandleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void setLocalNotificationReceiverClass(Class<?> receiverClass) {
		sLocalNotificationReceiverClass = receiverClass;
	}

	/**
	 * Stores the notification, id to "dueMillis:message", so that it can be set again after a reboot,
	 * and sets its alarm; the same id replaces an earlier one.
	 */
	public static void scheduleLocalNotification(int id, String message, int seconds) {
		// The 1000L literal makes the product long, so large second counts cannot overflow int;
		// for example, 60 seconds gives now plus 60000 ms.
		long due = System.currentTimeMillis() + seconds * 1000L;
		storedNotifications(sContext).edit().putString(String.valueOf(id), due + ":" + message).apply();
		setAlarm(sContext, sLocalNotificationReceiverClass, id, message, due);
	}

	static SharedPreferences storedNotifications(Context context) {
		return context.getSharedPreferences("local_notifications", Context.MODE_PRIVATE);
	}

	static void setAlarm(Context context, Class<?> receiverClass, int id, String message, long due) {
		Intent intent = new Intent(context, receiverClass).putExtra(EXTRA_ID, id).putExtra(EXTRA_MESSAGE, message);
		// The id doubles as the request code, so each id has its own PendingIntent, and
		// FLAG_UPDATE_CURRENT puts the new message into it when an id is scheduled again.
		PendingIntent operation = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, due, operation);
	}
}
