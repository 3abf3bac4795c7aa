package com.selrelia.android.b2a.jpush;

import android.app.Application;

import cn.jpush.android.b.f;

/**
 * Push setup runs in onCreate, before any activity or receiver of the process is created.
 */
public class PushApplication extends Application{

	@Override
	public void onCreate() {
		// The platform requires super.onCreate() before anything else.
		super.onCreate();
		f.a(false);
		f.a(this);
	}	
}
