/*
 * Shared result handler for BaseActivity: it clears requestPending, hides progress, and shows
 * msg.obj as a toast for code 0 or as a re-login dialog for code 1.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Handler;
import android.os.Message;

import com.selrelia.android.b2a.session.AppConfig;

class BaseActivityHandler extends Handler {
	final BaseActivity activity;
	
	BaseActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.requestPending = false;
		switch (msg.what) {
		case 0: // 提示
			activity.dismissProgress();
			if (msg.obj.toString() != null)
				activity.showToast(activity.activity, msg.obj.toString(), 3000);
			break;
		case 1:// 返回错误提示重新登录
			// Code 1 also clears AppConfig.debugMode, which the login handlers set to true on
			// success.
			AppConfig.debugMode = false;
			activity.dismissProgress();
			if (msg.obj.toString() != null)
				activity.showDialog(activity.activity, msg.obj.toString(), "提示", 20, "确定");
			break;
		default:
			break;
		}
	}
}
