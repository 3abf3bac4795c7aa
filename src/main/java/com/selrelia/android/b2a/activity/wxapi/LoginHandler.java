/*
 * Handles login results: code 1 copies the session fields from resultMap into AppConfig, saves
 * login info, opens the next screen, registers the push alias and records the login id; 0 shows a
 * failure dialog; 2 saves a returned uid when return_code is "1".
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selrelia.android.b2a.jpush.TagAliasHelper;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.RequestHelper;

/**
 * 异步事件处理
 * 
 */
class LoginHandler extends Handler {
	final LoginActivity activity;
	
	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.requestPending = false;
		
		// dismiss对话框
		activity.dismissProgress();
		
		switch (msg.what) {
		case 1:
			AppConfig.debugMode = true;
			activity.dismissProgress();
			// 将登录信息保存到AppConfig
			if (activity.resultMap.get("session_id") != null)
				AppConfig.getInstance().setSessionId((String) activity.resultMap.get("session_id"));
			
			if (activity.resultMap.get("user_id") != null)
				AppConfig.getInstance().setUserId((String) activity.resultMap.get("user_id"));
			
			if (activity.resultMap.get("user_real_name") != null)
				AppConfig.getInstance().setRealName(
						(String) activity.resultMap.get("user_real_name"));

			// Unlike the other fields, a missing province is reset to null, so a previous user's
			// province does not remain.
			if (activity.resultMap.get("province") != null)
				AppConfig.getInstance().setProvince(
						(String) activity.resultMap.get("province"));
			else
				AppConfig.getInstance().setProvince(null);
			
			activity.saveLoginInfo();
			
			// The stored login id is compared before it is overwritten below, so this branch runs
			// when the same account logs in again, and only this branch finishes the screen.
			if (AppConfig.getInstance().getLoginId() != null
					&& AppConfig.getInstance().getLoginId().equals(activity.loginIdEdit.getText().toString())) {
				
				if (activity.nextIntent != null) {
					activity.startActivity(activity.nextIntent);
				}
				activity.finish();
			} else {
				
				if (activity.nextIntent != null) {
					
					activity.startActivity(activity.nextIntent);
				} else {
					// A different account with no pending nextIntent lands on MyTabActivity with
					// FLAG_ACTIVITY_CLEAR_TOP.
					Intent intent = new Intent();
					intent.setClass(activity, MyTabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
			}
			
			// 别名
			String alias = AppConfig.getInstance().getUserId();
			// 设置别名
			TagAliasHelper.setAlias(activity.activity, alias);
			
			// Must come after the comparison above, which reads the previous login id.
			AppConfig.getInstance().setLoginId(activity.loginIdEdit.getText().toString());
			
			break;
		case 0:
			activity.showDialog(activity.activity, msg.obj.toString(), "登录失败", 0, "确定");
			break;
		case 2:
			// The uid is stored in the "data" preferences through RequestHelper.saveUid.
			if ((activity.resultMap != null)
					&& (activity.resultMap.get("return_code") != null)
					&& (((String) activity.resultMap.get("return_code")).equals("1"))) {
				
				if ((activity.resultMap != null)
						&& (activity.resultMap.get("uid") != null))
					RequestHelper.saveUid((String) activity.resultMap.get("uid"),
							activity.getSharedPreferences("data",
									Context.MODE_PRIVATE));

			}
		default:
			break;
		}
	}
}
