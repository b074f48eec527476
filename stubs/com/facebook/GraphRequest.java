// Stand-in for the Facebook SDK's Graph API request: answers with what it was asked.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	private final AccessToken token;
	private final String path;
	private final Bundle parameters;
	private final HttpMethod method;
	private final Callback callback;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public GraphRequest(AccessToken token, String path, Bundle parameters, HttpMethod method, Callback callback) {
		this.token = token;
		this.path = path;
		this.parameters = parameters;
		this.method = method;
		this.callback = callback;
	}

	/**
	 * Answers at once on the calling thread with an echo of the request, whereas the SDK sends it
	 * to the Graph API in the background.
	 */
	public void executeAsync() {
		if (token == null) {
			callback.onCompleted(new GraphResponse(new FacebookRequestError(190, "An active access token must be used"), null));
			return;
		}
		try {
			JSONObject params = new JSONObject();
			for (String key : parameters.keySet()) {
				params.put(key, parameters.getString(key));
			}
			callback.onCompleted(new GraphResponse(null, new JSONObject().put("id", token.getUserId()).put("path", path)
				.put("method", method.name()).put("params", params)));
		}
		catch (JSONException e) {
			callback.onCompleted(new GraphResponse(new FacebookRequestError(-1, e.toString()), null));
		}
	}
}
