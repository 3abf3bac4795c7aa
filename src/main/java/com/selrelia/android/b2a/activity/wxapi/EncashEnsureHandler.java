/*
 * Handles the withdrawal request's result: it clears requestPending, hides progress and shows a
 * dialog whose code tells the dialog listeners what happened: 0 for success, 1 for an error text,
 * 20 for re-login.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Handler;
import android.os.Message;

/**
 * 异步事件处理
 * 
 */
class EncashEnsureHandler extends Handler {
	final EncashEnsureActivity activity;
	
	EncashEnsureHandler(EncashEnsureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.requestPending = false;
		switch (msg.what) {
		case 1:
			activity.dismissProgress();
			// Success clears MyAccountActivity.fromSubPage, a static flag shared with that screen.
			MyAccountActivity.fromSubPage = false;
			activity.showDialog(activity.activity, "取现成功", "提示", 0, "确认");
			break;
		case 0:
			activity.dismissProgress();
			activity.showDialog(activity.activity, msg.obj.toString(), "提示", 1, "确认");
			break;
		case 20:
			activity.dismissProgress();
			activity.showDialog(activity.activity, "您长时间未使用，请重新登录", "取现失败", 20, "确定");	
		default:
			break;
		}
	}
}
