// Stand-in for the Facebook SDK's login manager: logs in through a login screen.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
	public static final int REQUEST_CODE = 64206;
	private static final LoginManager INSTANCE = new LoginManager();

	private Collection<String> asked;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
		manager.register(REQUEST_CODE, callback, data -> {
			Set<String> permissions = new HashSet<>(asked);
			if (AccessToken.getCurrentAccessToken() != null) {
				permissions.addAll(AccessToken.getCurrentAccessToken().getPermissions());
			}
			AccessToken.setCurrent(new AccessToken(data.getStringExtra("user_id"), permissions));
			return new LoginResult();
		});
	}

	/**
	 * Forwards to the read login with no check; the SDK's version throws a FacebookException when
	 * given a read permission.
	 */
	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logInWithReadPermissions(activity, permissions);
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		asked = permissions;
		activity.startActivityForResult(new Intent("com.facebook.LOGIN")
			.putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrent(null);
	}
}
