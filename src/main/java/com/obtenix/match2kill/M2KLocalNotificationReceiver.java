/*
 * Turns an alarm broadcast into a posted notification. The broadcast's message extra becomes the
 * text under the app name, and its id extra becomes the notification id. Tapping the notification
 * opens Match2KillActivity and dismisses the notification.
 */
package com.obtenix.match2kill;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinonor.lib.PrinonorActivity;

/**
 * Posts a local notification when its alarm fires; tapping it opens the game.
 */
public class M2KLocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// From Android O (API 26) a builder needs a channel id, so the older constructor is used
		// only below that level.
		Notification.Builder builder = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
			? new Notification.Builder(context, context.getString(R.string.notifs_channel_id))
			: new Notification.Builder(context);
		Intent open = new Intent(context, Match2KillActivity.class);
		builder.setSmallIcon(R.mipmap.ic_launcher)
			.setContentTitle(context.getString(R.string.app_name))
			.setContentText(intent.getStringExtra(PrinonorActivity.EXTRA_MESSAGE))
			.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
			.setAutoCancel(true);
		NotificationManager notificationManager =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A missing id extra falls back to 0, and notifying with an id already shown replaces that
		// notification.
		notificationManager.notify(intent.getIntExtra(PrinonorActivity.EXTRA_ID, 0), builder.build());
	}
}
