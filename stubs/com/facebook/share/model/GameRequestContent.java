// Stand-in for the Facebook SDK's game request content.
package com.facebook.share.model;

public class GameRequestContent {
	public final String data;
	public final String message;
	public final Filters filters;

	/**
	 * Only APP_NON_USERS exists here; the SDK's Filters also has APP_USERS.
	 */
	public enum Filters {
		APP_NON_USERS
	}

	private GameRequestContent(Builder builder) {
		data = builder.data;
		message = builder.message;
		filters = builder.filters;
	}

	public static class Builder {
		private String data;
		private String message;
		private Filters filters;

		public Builder setData(String data) {
			this.data = data;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setFilters(Filters filters) {
			this.filters = filters;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
