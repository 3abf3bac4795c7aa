package com.selrelia.android.b2a.activity.wxapi;

import com.selrelia.android.b2a.view.SlipStateListener;

class SettingSwitchListener implements SlipStateListener {

	final SettingActivity activity;

	SettingSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stores the new switch state before calling resolveName with the fixed code.
	 */
	@Override
	public void onCheckedChanged(boolean value) {
		this.activity.saveServeSwitch(value);
		this.activity.resolveName("00000034");
	}
}
