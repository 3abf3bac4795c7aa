package com.selrelia.android.b2a.activity.wxapi;

import cn.jpush.android.api.JPushInterface;

import com.selrelia.android.b2a.view.SlipStateListener;

class PushSwitchListener implements SlipStateListener {

	final SettingActivity activity;

	PushSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Saves the state first, then calls resumePush when switched on or stopPush when off.
	 * reportUserEvent runs in both cases.
	 */
	@Override
	public void onCheckedChanged(boolean value) {
		this.activity.savePushSwitch(value);
		if (value) {
			JPushInterface.resumePush(this.activity.getApplicationContext());
		} else {
			JPushInterface.stopPush(this.activity.getApplicationContext());
		}
		this.activity.reportUserEvent("00000035");
	}
}
