/*
 * Keeps process-wide state in one lazily made instance: a list of activities that exitApp finishes
 * together, one shared AsyncHttpClient built on first use, and a debug logger writing under the
 * tag "b2a".
 */
package com.selrelia.android.b2a.session;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state without a Context: the open activities, the shared HTTP client and the
 * debug log.
 */
public class AppContext {

	private static AppContext instance;

	/**
	 * An activity stays here until exitApp; this class does not remove one that finishes on its
	 * own.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private AsyncHttpClient asyncClient;

	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every added activity. */
	public void exitApp() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared afterwards, so a later exitApp does not reach these activities again.
		activities.clear();
	}

	public synchronized AsyncHttpClient getAsyncClient() {
		if (asyncClient == null) {
			// Built once and reused, so all requests share one client and its thread pool;
			// synchronized keeps two first callers from making two clients.
			asyncClient = new AsyncHttpClient() {
				/**
				 * Each request gets its own context over the shared one: the client shares one
				 * context between its threads, so a request running beside another could read the
				 * other's connection there.
				 */
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
						HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
						Context context) {
					// A BasicHttpContext with a parent reads through to the shared context but
					// keeps the request's own attributes local to it.
					return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
							contentType, responseHandler, context);
				}
			};
		}
		return asyncClient;
	}

	public void logDebug(String message) {
		Log.d("b2a", message);
	}
}
