/*
 * Launches the app the way Android does, through the manifest's launcher intent. It checks that
 * this opens Match2KillActivity with the engine's GL view as the content's first child, creates
 * the notification channel from its string resources, and hands the activity to the Facebook,
 * HeyZap and purchases helpers.
 */
package com.obtenix.match2kill;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;

import com.prinonor.lib.purchases.PurchasesHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does not extend AppTest, because the activity must start from the launcher intent rather than be
 * built directly.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/** Starts the activity of the manifest's launcher intent, as Android does. */
	static Activity launch() throws ClassNotFoundException {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class name comes from the manifest, so a wrong launcher entry fails the instanceof
		// check below.
		return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
			.asSubclass(Activity.class), launcher).setup().get();
	}

	static NotificationChannel channel(Activity game) {
		return game.getSystemService(NotificationManager.class).getNotificationChannel(game.getString(R.string.notifs_channel_id));
	}

	@Test
	public void launcherIntentStartsTheGame() throws Exception {
		Activity game = launch();

		assertTrue(game instanceof Match2KillActivity);
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(game.getString(R.string.notifs_channel_name), channel(game).getName());
		assertEquals(game.getString(R.string.notifs_channel_description), channel(game).getDescription());
		// Private fields are read by reflection to check that each helper got this exact instance.
		assertSame(game, ReflectionHelpers.getField(FacebookHelper.Instance, "mActivity"));
		assertSame(game, ReflectionHelpers.getField(HeyZapHelper.Instance, "mActivity"));
		assertSame(game, ReflectionHelpers.getField(PurchasesHelper.Instance, "mContext"));
	}
}
