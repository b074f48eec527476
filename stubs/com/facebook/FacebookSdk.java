// Stand-in for the Facebook SDK's entry point: a(Context) initialises, a() says whether it did.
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
