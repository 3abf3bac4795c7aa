/*
 * Stand-in for the app's bundled HTTP client under the name the code calls: it hands on to
 * loopj's AsyncHttpClient (com.loopj.android:android-async-http:1.4.6).
 */
package com.a.a.a;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class a extends AsyncHttpClient {

	/** GET with the query parameters. */
	public RequestHandle a(Context context, String url, s params, ResponseHandlerInterface handler) {
		return get(context, url, params, handler);
	}

	/** GET without a context. */
	public RequestHandle a(String url, s params, ResponseHandlerInterface handler) {
		return get(url, params, handler);
	}

	/** POST with the parameters form-encoded. */
	public RequestHandle b(Context context, String url, s params, ResponseHandlerInterface handler) {
		return post(context, url, params, handler);
	}

	/**
	 * Each request gets its own context over the shared one: loopj shares one context between its
	 * threads, so a request running beside another could read the other's connection there.
	 */
	@Override
	protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
		return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
				responseHandler, context);
	}
}
