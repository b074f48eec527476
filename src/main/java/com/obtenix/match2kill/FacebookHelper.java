/*
 * Bridges the Facebook Android SDK to a Cocos2d-x native layer. Static entry points start login,
 * permission requests, game-request invites and Graph API calls. Results go back through the
 * native onLogin, onPermission and onAPI methods, which are posted to the GL thread. All state
 * lives in the shared Instance: the activity, the callback manager, the invite dialog and the
 * token tracker. So setActivity must run before initialize, and initialize before the other calls.
 * Login cancel and error come from the LoginManager callback, while success comes from the token
 * tracker.
 */
package com.obtenix.match2kill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class FacebookHelper {

	private static final String TAG = "FacebookHelper";

	static protected void LogD(String msg) {
		Log.d(TAG, msg);
	}

	static protected void LogE(String msg) {
		Log.e(TAG, msg);
	}

	static protected void LogE(String msg, Exception e) {
		Log.e(TAG, msg);
		e.printStackTrace();
	}

	/**
	 * The single shared object whose fields every static method reads and writes, so only one
	 * activity is tracked at a time.
	 */
	public static final FacebookHelper Instance = new FacebookHelper();

	private Activity mActivity;
	private CallbackManager mCallbackManager;
	private GameRequestDialog mInviteDialog;
	private AccessTokenTracker mAccessTokenTracker;

	/**
	 * Reports a login only when a current token exists and is unexpired; with an expired token
	 * this is false, though getUserId still returns that token's id.
	 */
	public static boolean getLoggedIn() {
		com.facebook.AccessToken token = com.facebook.AccessToken.getCurrentAccessToken();
		if (token != null) {
			return !token.isExpired();
		}
		return false;
	}

	public static String getCurrentAccessToken() {
		com.facebook.AccessToken token = com.facebook.AccessToken.getCurrentAccessToken();
		// An empty string stands for "no token", so callers get a string rather than null; the two
		// getters below follow the same rule.
		return (token != null) ? token.getToken() : "";
	}

	public static String getUserId() {
		com.facebook.AccessToken token = com.facebook.AccessToken.getCurrentAccessToken();
		return (token != null) ? token.getUserId() : "";
	}

	public static String getPermissionList() {
		com.facebook.AccessToken token = com.facebook.AccessToken.getCurrentAccessToken();
		// Joins the granted permissions with commas, e.g. {public_profile, email} gives
		// "public_profile,email" in the set's iteration order.
		return (token != null) ? convertSetString2String(token.getPermissions()) : "";
	}

	public static void initialize() {

		// Reads mActivity, so setActivity must already have been called.
		FacebookSdk.sdkInitialize(Instance.mActivity);

		// This one manager serves both the invite dialog and LoginManager; notifyActivityResult
		// feeds activity results into it.
		Instance.mCallbackManager = CallbackManager.Factory.create();

		Instance.mInviteDialog = new GameRequestDialog(Instance.mActivity);
		Instance.mInviteDialog.registerCallback(
			Instance.mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
				@Override
				public void onSuccess(GameRequestDialog.Result result) {
					result.getRequestId();
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(FacebookException error) {
				}
			});

		// Only cancel and error are reported here; a successful login is reported by the token
		// tracker created below.
		LoginManager.getInstance().registerCallback(
			Instance.mCallbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
				}

				@Override
				public void onCancel() {
					// A valid token at this point means the user was already logged in and this
					// was a permission request, so the cancel goes to onPermission instead of
					// onLogin.
					if (FacebookHelper.getLoggedIn()) {
						Instance.onPermissionWrapper(false, "cancel");
					}
					else {
						Instance.onLoginWrapper(false, "cancel");
					}
				}

				@Override
				public void onError(FacebookException exception) {
					if (FacebookHelper.getLoggedIn()) {
						Instance.onPermissionWrapper(false, exception.toString());
					}
					else {
						Instance.onLoginWrapper(false, exception.toString());
					}
				}
		});

		// notifyDestroy stops this tracker; until then every token change is turned into a login
		// or permission callback.
		Instance.mAccessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
				com.facebook.AccessToken oldAccessToken,
				com.facebook.AccessToken currentAccessToken) {

				// If both tokens are present, an existing session changed, which is treated as a
				// permission grant; a new unexpired token with no previous one is a fresh login.
				if (oldAccessToken != null && currentAccessToken != null) {
					Instance.onPermissionWrapper(true, "success");
				}
				else if (oldAccessToken == null && currentAccessToken != null
					&& !currentAccessToken.isExpired()) {
					Instance.onLoginWrapper(true, "success");
				}
				else {
					// Covers every other case, e.g. logout (old token present, current null) or an
					// expired new token, which reports onLogin(false, "invalid token").
					Instance.onLoginWrapper(false, "invalid token");
				}
			}
		};
	}

	public static void inviteFriends(String message, String data) {

		// Offers the request only to friends who do not use the app, and carries the caller's data
		// string along with it.
		GameRequestContent content =
			new GameRequestContent.Builder().setData(data).setMessage(
				message).setFilters(GameRequestContent.Filters.APP_NON_USERS).build();

		Instance.mInviteDialog.show(content);
	}

	public static void logInWithPublishPermissions(String permissions) {
		// An empty string does nothing; otherwise it splits on commas without trimming, so "email,
		// user_friends" yields " user_friends" with a leading space.
		if (permissions.length() > 0) {
			String[] permissionArray = permissions.split(",");
			LoginManager.getInstance().logInWithPublishPermissions(Instance.mActivity, Arrays.asList(permissionArray));
		}
	}

	public static void logInWithReadPermissions(String permissions) {
		if (permissions.length() > 0) {
			LogD(getLoggedIn() ? "Requesting permissions: '" + permissions  + "'" : "Login with permissions: '" + permissions + "'");
			String[] permissionArray = permissions.split(",");
			LoginManager.getInstance().logInWithReadPermissions(Instance.mActivity, Arrays.asList(permissionArray));
		}
	}

	public static void logout() {
		LoginManager.getInstance().logOut();
	}

	/**
	 * Sends a Graph API request with the current token and answers the native side through onAPI,
	 * tagged with callbackId.
	 */
	public static void api(String graphPath, String method, Map<String, String> params, String callbackId) {

		// Returns with only a log line, so in this case no onAPI reply is ever sent for
		// callbackId.
		if (!FacebookSdk.isInitialized()) {
			LogE("api: call FacebookSdk.sdkInitialize(); first");
			return;
		}

		Bundle qsp = new Bundle();

		for (String key : params.keySet()) {
			qsp.putString(key, params.get(key));
		}

		// Method matching is case-sensitive, and anything other than "POST" or "DELETE" falls back
		// to GET.
		HttpMethod webrequestMethod = HttpMethod.GET;
		if (method.equals("POST")) {
			webrequestMethod = HttpMethod.POST;
		}
		if (method.equals("DELETE")) {
			webrequestMethod = HttpMethod.DELETE;
		}

		GraphRequest.Callback callback = new GraphRequest.Callback() {

			@Override
			public void onCompleted(GraphResponse response) {
				try {
					// A code of 0 marks success; on success the raw response JSON is passed on, or
					// "" when the body is empty.
					int code = (response.getError() == null) ? 0 : response.getError().getErrorCode();
					String message = (response.getError() == null) ? "" : response.getError().getErrorMessage();
					// Strips this exception prefix so that timeouts reach the game as the bare
					// message.
					message = message.replace("java.net.SocketTimeoutException: ", "");
					String data = (response.getJSONObject() == null) ? "" : response.getJSONObject().toString();

					if (code == 0) {
						Instance.onAPIWrapper(callbackId, data);
					}
					else {
						// Errors are sent as {"error": message, "code": "<n>"} with the code as a
						// string, e.g. error code 190 gives "code":"190".
						try {
							Instance.onAPIWrapper(callbackId, new JSONObject()
								.put("error", message)
								.put("code", String.valueOf(code))
								.toString());
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					// If reading the response throws, a hand-built error object with code "-1" is
					// sent so that the callback id still gets an answer.
					Instance.onAPIWrapper(callbackId, "{\"error\":" + JSONObject.quote(e.toString()) + ",\"code\":\"-1\"}");
				}
			}
		};

		final GraphRequest request =
			new GraphRequest(com.facebook.AccessToken.getCurrentAccessToken(), graphPath, qsp, webrequestMethod, callback);

		try {
			// The request is started on the UI thread; its callback then reaches the GL thread
			// through onAPIWrapper.
			Instance.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					request.executeAsync();
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String convertSetString2String(Set<String> set) {
		StringBuilder str = new StringBuilder();

		// A comma goes before every item except the first, so an empty set gives "".
		int i = 0;
		for (String s : set) {
			if (i > 0) {
				str.append(",");
			}
			i++;
			str.append(s);
		}

		return str.toString();
	}

	public void setActivity(Activity a) {
		mActivity = a;
	}

	public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
		// Before initialize runs, mCallbackManager is unset, so results are dropped while the SDK
		// is uninitialized.
		if (FacebookSdk.isInitialized()) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void notifyDestroy() {
		// Stays null until initialize has run.
		if (mAccessTokenTracker != null) {
			mAccessTokenTracker.stopTracking();
		}
	}

	public void notifyPause() {
	}

	public void notifyResume() {
	}

	private static native void onAPI(String callbackId, String result);
	/**
	 * Posts the result to the Cocos2d-x GL thread; a missing native method is logged rather than
	 * thrown, and the two wrappers below do the same.
	 */
	private void onAPIWrapper(String callbackId, String result) {
		final String finalId = callbackId;
		final String finalResult = result;
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run() {
				try {
					onAPI(finalId, finalResult);
				} catch (UnsatisfiedLinkError e) {
					LogD("can't find native method" + e.toString());
				}
			}
		});
	}

	private static native void onLogin(boolean success, String error);
	private void onLoginWrapper(boolean success, String error) {
		final boolean param1 = success;
		final String param2 = error;
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run() {
				try {
					onLogin(param1, param2);
				} catch (UnsatisfiedLinkError e) {
					LogD("can't find native method" + e.toString());
				}
			}
		});
	}

	private static native void onPermission(boolean success, String error);
	private void onPermissionWrapper(boolean success, String error) {
		final boolean param1 = success;
		final String param2 = error;
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run() {
				try {
					onPermission(param1, param2);
				} catch (UnsatisfiedLinkError e) {
					LogD("can't find native method" + e.toString());
				}
			}
		});
	}
}
