/*
 * Stand-in for the HTTP client's request parameters under the name the code calls: loopj's
 * RequestParams (com.loopj.android:android-async-http:1.4.6).
 */
package com.a.a.a;

import com.loopj.android.http.RequestParams;

public class s extends RequestParams {

	public void a(String key, String value) {
		put(key, value);
	}
}
