// Stand-in for the Facebook SDK's Graph API response.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final FacebookRequestError error;
	private final JSONObject data;

	GraphResponse(FacebookRequestError error, JSONObject data) {
		this.error = error;
		this.data = data;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public JSONObject getJSONObject() {
		return data;
	}
}
