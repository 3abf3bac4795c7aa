/*
 * Handles the forgotten-password screen's messages: code 1 confirms that the SMS was sent, 2 shows
 * msg.obj as a toast, 3 puts countdown text on the send button, and 4 opens the reset page with
 * the phone number and code.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 异步事件处理
 * 
 */
class ForgetPasswordHandler extends Handler {
	
	final ForgetPasswordActivity activity;
	
	ForgetPasswordHandler(ForgetPasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		// A countdown tick (3) leaves a request in flight and its progress dialog alone.
		if (msg.what != 3) {
			activity.requestPending = false;
			activity.dismissProgress();
		}
		
		switch (msg.what) {
		case 1:
			activity.showToast(activity.activity, "短信验证码已发送，请注意查收", 2000);
			break;
		case 2:
			// Concatenating with "" turns a null msg.obj into the text "null" instead of throwing.
			activity.showToast(activity.activity, msg.obj + "", 2000);
			break;
		case 3:
			// 更新验证码按钮
			if (msg.obj.toString() != null)
				activity.sendCodeText.setText(msg.obj.toString());
			break;
		case 4:
			// 打开重置密码页面
			Intent resetPasswordIntent = new Intent();
			resetPasswordIntent.setClass(activity, ResetPasswordActivity.class);
			resetPasswordIntent.putExtra("mobileNum",activity.mobileEdit.getText().toString());
			resetPasswordIntent.putExtra("simCode",activity.identifyCodeEdit.getText().toString());
			// Started with request code 10, which comes back with the reset page's result.
			activity.startActivityForResult(resetPasswordIntent, 10);
			break;

		default:
			break;
		}
	}
}
