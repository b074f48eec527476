// Stand-in for the Facebook SDK's callback manager: hands screen results to callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A concrete class here; in the SDK, CallbackManager is an interface whose Factory.create returns
 * an implementation.
 */
public class CallbackManager {
	private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<>();

	public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> success) {
		handlers.put(requestCode, (resultCode, data) -> {
			String error = (data == null) ? null : data.getStringExtra("error");
			if (error != null) {
				callback.onError(new FacebookException(error));
			}
			else if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(success.apply(data));
			}
			else {
				callback.onCancel();
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
		if (handler != null) {
			handler.accept(resultCode, data);
		}
		return handler != null;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
