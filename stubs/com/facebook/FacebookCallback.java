// Stand-in for the Facebook SDK's callback: success, cancel, error.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void a(RESULT result);

	void a();

	void a(FacebookException error);
}
