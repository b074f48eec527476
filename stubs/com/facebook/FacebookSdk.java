// Stand-in for the Facebook SDK's entry point.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public static boolean initialized;

	public static void a(Context context) {
		initialized = true;
	}

	public static boolean a() {
		return initialized;
	}
}
