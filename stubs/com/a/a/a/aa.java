/*
 * Stand-in for the HTTP client's text reply handler under the name the code calls: loopj's
 * TextHttpResponseHandler (com.loopj.android:android-async-http:1.4.6), its two outcomes named a.
 */
package com.a.a.a;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class aa extends TextHttpResponseHandler {

	/** Success: the status, headers and body text. */
	public abstract void a(int statusCode, Header[] headers, String responseBody);

	/** Failure: the status, headers, body text (may be null) and the error. */
	public abstract void a(int statusCode, Header[] headers, String responseBody, Throwable error);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		a(statusCode, headers, responseBody);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		a(statusCode, headers, responseBody, error);
	}
}
