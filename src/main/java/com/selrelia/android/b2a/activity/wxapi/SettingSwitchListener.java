package com.selrelia.android.b2a.activity.wxapi;

import com.selrelia.android.b2a.view.SlipStateListener;

class SettingSwitchListener implements SlipStateListener {

	final SettingActivity activity;

	SettingSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stores the new switch state before calling reportUserEvent with the fixed code.
	 */
	@Override
	public void onCheckedChanged(boolean value) {
		this.activity.saveServeSwitch(value);
		this.activity.reportUserEvent("00000034");
	}
}
