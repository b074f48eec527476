// Stand-in for the Facebook SDK's callback: a(result) success, a() cancel, a(error) error.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void a(RESULT result);

	void a();

	void a(FacebookException error);
}
