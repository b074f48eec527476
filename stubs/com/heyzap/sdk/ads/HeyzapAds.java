// Stand-in for the Heyzap ad SDK.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {
	public static String publisherId;
	public static int flags;

	public interface OnStatusListener {
		void onAudioFinished();
		void onAudioStarted();
		void onAvailable(String tag);
		void onClick(String tag);
		void onFailedToFetch(String tag);
		void onFailedToShow(String tag);
		void onHide(String tag);
		void onShow(String tag);
	}

	public interface OnIncentiveResultListener {
		void onComplete(String tag);
		void onIncomplete(String tag);
	}

	public static void start(String publisherId, Activity activity) {
		start(publisherId, activity, 0);
	}

	public static void start(String publisherId, Activity activity, int flags) {
		// Only records its arguments; the real SDK also starts its ad networks.
		HeyzapAds.publisherId = publisherId;
		HeyzapAds.flags = flags;
	}
}
