package com.selrelia.android.b2a.session;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state without a Context: the open activities, the shared HTTP client and the
 * debug log.
 */
public class AppContext {

	private static AppContext instance;

	private final List<Activity> activities = new ArrayList<Activity>();
	private com.a.a.a.a asyncClient;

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
		activities.clear();
	}

	public synchronized com.a.a.a.a getAsyncClient() {
		if (asyncClient == null) {
			asyncClient = new com.a.a.a.a();
		}
		return asyncClient;
	}

	public void logDebug(String message) {
		Log.d("b2a", message);
	}
}
