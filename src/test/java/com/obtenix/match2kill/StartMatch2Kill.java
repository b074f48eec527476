package com.obtenix.match2kill;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Not a test: starts the game from the launcher intent and prints what started. */
@RunWith(RobolectricTestRunner.class)
public class StartMatch2Kill {
	@Test
	public void start() throws Exception {
		Activity game = LaunchTest.launch();
		System.out.println("started: " + game.getClass().getName());
		System.out.println("content view: " + ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		System.out.println("notification channel: " + LaunchTest.channel(game).getId() + ", " + LaunchTest.channel(game).getName());
	}
}
