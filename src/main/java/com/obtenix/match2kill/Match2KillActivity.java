/*
 * The game's main activity, built on PrinonorActivity. On create, it hands itself to the Facebook
 * and HeyZap helpers and registers a notification channel on Android 8.0 and later. It also sets
 * the local notification receiver class and asks Google Play services to update the security
 * provider. Activity results and lifecycle events go to FacebookHelper after the superclass has
 * handled them.
 */
package com.obtenix.match2kill;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.prinonor.lib.PrinonorActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Match2KillActivity extends PrinonorActivity {

	private final static String TAG = Match2KillActivity.class.getSimpleName();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the login and invite callbacks registered in
		// FacebookHelper.initialize would never fire.
		FacebookHelper.Instance.notifyActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// facebook + heyzap
		FacebookHelper.Instance.setActivity(this);
		HeyZapHelper.Instance.setActivity(this);

		// Notification channels exist only from API 26; the channel's id, name and description
		// come from string resources.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.notifs_channel_name);
			String description = getString(R.string.notifs_channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(getString(R.string.notifs_channel_id), name, importance);

			mChannel.setDescription(description);
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(mChannel);
		}

		// Hands the receiver class to the superclass, which uses it for local notifications.
		setLocalNotificationReceiverClass(M2KLocalNotificationReceiver.class);

		// play services
		try {
			// Updates the security provider through Google Play services; both failure kinds are
			// only logged, and startup continues.
			ProviderInstaller.installIfNeeded(this);
		}
		catch (GooglePlayServicesRepairableException e) {
			Log.d(TAG, "Google Play Services should be installed. " + e.getMessage());
		}
		catch (GooglePlayServicesNotAvailableException e2) {
			Log.d(TAG, "Google Play Services is not available. " + e2.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Facebook access token tracker once the activity is gone.
		FacebookHelper.Instance.notifyDestroy();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		return super.onCreateView();
	}

	@Override
	protected void onLoadNativeLibraries() {

		// preload these libraries on API levels below 18
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			try {
				System.loadLibrary("js");
				System.loadLibrary("adcolony");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The superclass's own library loading runs after the optional preloads above.
		super.onLoadNativeLibraries();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// FacebookHelper's pause and resume handlers have empty bodies, so these calls have no
		// effect at present.
		FacebookHelper.Instance.notifyPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		FacebookHelper.Instance.notifyResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
