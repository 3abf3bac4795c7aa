/*
 * Initialises JPush, with its debug logging off, once when the application process starts.
 */
package com.selrelia.android.b2a.jpush;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class PushApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}	
}
