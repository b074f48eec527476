/*
 * Drives FacebookHelper under Robolectric against the Facebook stubs. Each test calls a helper
 * method and lets the Facebook screen it started answer through answer. It then checks what the
 * helper reports and the ordered calls collected in NativeCalls.RECEIVED. The stub screens read
 * only extras: an error extra means error, RESULT_OK means success, and anything else means
 * cancel.
 */
package com.obtenix.match2kill;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.cocos2dx.lib.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.*;

public class FacebookHelperTest extends AppTest {
	@Before
	public void signedOut() {
		// Both are static in the stubs and outlive a test, so without this reset a token left by
		// an earlier test would start this one signed in.
		FacebookSdk.initialized = false;
		AccessToken.setCurrent(null);
	}

	/** The Facebook screen that the game opened answers, and the game receives its result. */
	Intent answer(int resultCode, String extra, String value) {
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		// receiveResult finds the request code the intent was started with, so the result reaches
		// the callback registered for that code.
		shadowOf(activity).receiveResult(screen.intent, resultCode, new Intent().putExtra(extra, value));
		return screen.intent;
	}

	@Test
	public void signInAsksForPermissionsAndLogsOut() {
		FacebookHelper.initialize();
		// The test expects an empty permission string to open no login screen at all.
		FacebookHelper.logInWithReadPermissions("");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		FacebookHelper.logInWithReadPermissions("public_profile,email");
		answer(Activity.RESULT_CANCELED, "", "");
		FacebookHelper.logInWithReadPermissions("public_profile,email");
		answer(Activity.RESULT_OK, "error", "network");
		FacebookHelper.logInWithReadPermissions("public_profile,email");
		answer(Activity.RESULT_OK, "user_id", "42");

		assertTrue(FacebookHelper.getLoggedIn());
		assertEquals("42", FacebookHelper.getUserId());
		assertEquals(AccessToken.getCurrentAccessToken().getToken(), FacebookHelper.getCurrentAccessToken());
		// Compared as sets because the stub gathers permissions in a HashSet, which keeps no
		// order.
		assertEquals(Set.of("public_profile", "email"), Set.of(FacebookHelper.getPermissionList().split(",")));
		FacebookHelper.logInWithPublishPermissions("publish_actions");
		answer(Activity.RESULT_CANCELED, "", "");
		FacebookHelper.logInWithPublishPermissions("publish_actions");
		answer(Activity.RESULT_OK, "user_id", "42");
		// The stub merges the asked publish_actions with the two permissions already granted,
		// giving three; the cancelled attempt before it made no token.
		assertEquals(3, FacebookHelper.getPermissionList().split(",").length);
		FacebookHelper.logout();

		assertFalse(FacebookHelper.getLoggedIn());
		assertEquals(List.of("onLogin[false, cancel]", "onLogin[false, com.facebook.FacebookException: network]",
			"onLogin[true, success]", "onPermission[false, cancel]", "onPermission[true, success]",
			"onLogin[false, invalid token]"), NativeCalls.RECEIVED);
	}

	@Test
	public void inviteOpensTheGameRequestDialogForNonUsers() {
		FacebookHelper.initialize();
		FacebookHelper.inviteFriends("Come and play", "level=3");

		Intent dialog = answer(Activity.RESULT_OK, "request", "r1");
		assertEquals("Come and play", dialog.getStringExtra("message"));
		assertEquals("level=3", dialog.getStringExtra("data"));
		assertEquals("APP_NON_USERS", dialog.getStringExtra("filters"));
	}

	@Test
	public void graphApiAnswersNativeCode() {
		Map<String, String> params = Map.of("message", "hi");
		FacebookHelper.api("me", "GET", params, "before");
		FacebookHelper.initialize();
		// Signed out, the stub request has no token and answers with error 190, which the test
		// expects as JSON with error and code.
		FacebookHelper.api("me", "GET", params, "anonymous");
		FacebookHelper.logInWithReadPermissions("public_profile");
		answer(Activity.RESULT_OK, "user_id", "7");
		FacebookHelper.api("feed", "POST", params, "c1");
		FacebookHelper.api("feed", "DELETE", params, "c2");
		// Lower-case "post" is expected back as GET, so the helper is expected to match method
		// names exactly.
		FacebookHelper.api("me", "post", params, "c3");

		// The trailing ] closes each onAPI[...] entry, and id 7 is the user_id given at login.
		String answer = "{\"id\":\"7\",\"path\":\"%s\",\"method\":\"%s\",\"params\":{\"message\":\"hi\"}}]";
		assertEquals(List.of("onAPI[anonymous, {\"error\":\"An active access token must be used\",\"code\":\"190\"}]",
			"onLogin[true, success]", "onAPI[c1, " + String.format(answer, "feed", "POST"),
			"onAPI[c2, " + String.format(answer, "feed", "DELETE"), "onAPI[c3, " + String.format(answer, "me", "GET")),
			NativeCalls.RECEIVED);
	}
}
