// Stand-in for Heyzap's InterstitialAd.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {
	public static Ad AD = new Ad();

	public static boolean isAvailable() {
		return AD.available;
	}

	public static void fetch() {
		AD.fetch();
	}

	public static void display(Activity activity) {
		// The activity is ignored; nothing is shown.
		AD.display();
	}

	public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
		AD.status = listener;
	}
}
