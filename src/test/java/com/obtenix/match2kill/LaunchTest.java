package com.obtenix.match2kill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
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

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	static Activity launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> started = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(started, launcher).setup().get();
	}

	@Test
	public void launcherIntentStartsTheGame() throws Exception {
		Activity game = launch();

		assertTrue(game instanceof Match2KillActivity);
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		NotificationChannel channel = game.getSystemService(NotificationManager.class)
			.getNotificationChannel(game.getString(R.string.notifs_channel_id));
		assertEquals(game.getString(R.string.notifs_channel_name), channel.getName());
		assertEquals(game.getString(R.string.notifs_channel_description), channel.getDescription());
		assertSame(game, ReflectionHelpers.getField(FacebookHelper.Instance, "mActivity"));
		assertSame(game, ReflectionHelpers.getField(HeyZapHelper.Instance, "mActivity"));
		assertSame(game, ReflectionHelpers.getField(PurchasesHelper.Instance, "mContext"));
	}
}
