// Stand-in for the Facebook SDK's access token.
package com.facebook;

import java.util.Set;
import java.util.UUID;

public class AccessToken {
	private static AccessToken current;

	/**
	 * The token string is a random UUID and expiry is fixed at sixty days here; the SDK's
	 * AccessToken takes both as constructor arguments.
	 */
	private final String token = UUID.randomUUID().toString();
	private final String userId;
	private final Set<String> permissions;
	private final long expires = System.currentTimeMillis() + 60L * 24 * 3600 * 1000;

	public AccessToken(String userId, Set<String> permissions) {
		this.userId = userId;
		this.permissions = permissions;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrent(AccessToken token) {
		AccessToken old = current;
		current = token;
		for (AccessTokenTracker tracker : AccessTokenTracker.TRACKING.toArray(new AccessTokenTracker[0])) {
			tracker.onCurrentAccessTokenChanged(old, token);
		}
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= expires;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
