/*
 * Handles the product request's result: it clears requestPending and hides progress, then shows a
 * success dialog with code 0, the error text from msg.obj as a toast, or a re-login dialog with
 * code 20.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Handler;
import android.os.Message;

/**
 * 异步事件处理
 * 
 */
class WantProductHandler extends Handler {
	final WantProductActivity activity;
	
	WantProductHandler(WantProductActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		
		activity.requestPending = false;
		
		switch (msg.what) {
		case 1:
			activity.dismissProgress();
			activity.showDialog(activity.activity, "信息提交成功", "提示", 0, "确定");
			break;
		case 0:
			// 有错误出现
			activity.dismissProgress();
			activity.showToast(activity.activity, msg.obj.toString(), 3000);
			break;
		case 20:
			activity.dismissProgress();
			activity.showDialog(activity.activity, "您长时间未使用，请重新登录", "产品申请失败", 20, "确定");	
		default:
			break;
		}
	}
}
