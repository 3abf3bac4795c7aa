package com.selrelia.android.b2a.activity.wxapi;

import com.selrelia.android.b2a.view.SlipStateListener;

class PushSwitchListener implements SlipStateListener {

	final SettingActivity activity;

	PushSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Saves the state first, then calls f.b when switched on or f.c when off. resolveName runs in
	 * both cases.
	 */
	@Override
	public void onCheckedChanged(boolean value) {
		this.activity.savePushSwitch(value);
		if (value) {
			cn.jpush.android.b.f.b(this.activity.getApplicationContext());
		} else {
			cn.jpush.android.b.f.c(this.activity.getApplicationContext());
		}
		this.activity.reportUserEvent("00000035");
	}
}
