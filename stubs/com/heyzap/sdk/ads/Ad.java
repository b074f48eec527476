// Stand-in for a Heyzap ad, shared by both kinds.
package com.heyzap.sdk.ads;

public class Ad {
	private static final String TAG = "default";

	boolean available;
	HeyzapAds.OnStatusListener status;
	HeyzapAds.OnIncentiveResultListener incentive;

	void fetch() {
		if (status == null) {
			return;
		}
		if (HeyzapAds.publisherId == null) {
			status.onFailedToFetch(TAG);
			return;
		}
		// Any publisher id makes the fetch succeed at once, with no network request.
		available = true;
		status.onAvailable(TAG);
	}

	void display() {
		if (status == null) {
			return;
		}
		if (!available) {
			status.onFailedToShow(TAG);
			return;
		}
		available = false;
		status.onShow(TAG);
		if (incentive != null) {
			incentive.onComplete(TAG);
		}
		status.onHide(TAG);
	}
}
