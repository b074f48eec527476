// Stand-in for FacebookHelper's native methods.
package org.cocos2dx.lib;

import com.obtenix.match2kill.FacebookHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Calls are only recorded in NativeCalls.RECEIVED, e.g. "onLogin[true, null]".
 */
@Implements(FacebookHelper.class)
public class ShadowFacebookHelper {
	@Implementation
	protected static void onAPI(String callbackId, String result) {
		NativeCalls.record(callbackId, result);
	}

	@Implementation
	protected static void onLogin(boolean success, String error) {
		NativeCalls.record(success, error);
	}

	@Implementation
	protected static void onPermission(boolean success, String error) {
		NativeCalls.record(success, error);
	}
}
