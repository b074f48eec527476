// Stand-in for the Facebook SDK's access token tracker.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
	static final List<AccessTokenTracker> TRACKING = new ArrayList<>();

	/**
	 * No check that the SDK is initialized, unlike the SDK's tracker, which throws if it is not.
	 */
	public AccessTokenTracker() {
		TRACKING.add(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void stopTracking() {
		TRACKING.remove(this);
	}
}
