package com.obtenix.match2kill;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the game as Android does, from the launcher intent, and prints what started: mvn -q test -Dtest=StartMatch2Kill */
@RunWith(RobolectricTestRunner.class)
public class StartMatch2Kill {
	@Test
	public void start() throws Exception {
		Activity game = LaunchTest.launch();
		NotificationChannel channel = game.getSystemService(NotificationManager.class)
			.getNotificationChannel(game.getString(R.string.notifs_channel_id));
		System.out.println("started: " + game.getClass().getName());
		System.out.println("content view: " + ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		System.out.println("notification channel: " + channel.getId() + " \"" + channel.getName() + "\": " + channel.getDescription());
	}
}
