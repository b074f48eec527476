// Stand-in for the Facebook SDK's game request dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
	public static final int REQUEST_CODE = 64213;
	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
		manager.register(REQUEST_CODE, callback, data -> new Result(data.getStringExtra("request")));
	}

	public void show(GameRequestContent content) {
		activity.startActivityForResult(new Intent("com.facebook.GAME_REQUEST").putExtra("message", content.message)
			.putExtra("data", content.data).putExtra("filters", content.filters.name()), REQUEST_CODE);
	}

	/**
	 * Holds only the request id here; the SDK's Result also lists the request recipients.
	 */
	public static class Result {
		private final String requestId;

		Result(String requestId) {
			this.requestId = requestId;
		}

		public String getRequestId() {
			return requestId;
		}
	}
}
