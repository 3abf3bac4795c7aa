/*
 * Steers the launch screen by message code: 1, sent by the splash timer, stops the timer and goes
 * to login; 2 checks the version; 3 saves version info from resultMap; 5 stores the auto-login
 * session fields in AppConfig, registers the push alias and opens the target screen; 6 goes to
 * login with the auto-login error.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.selrelia.android.b2a.jpush.TagAliasHelper;
import com.selrelia.android.b2a.session.AppConfig;

/**
 * 异步事件处理
 * 
 */
class LaunchHandler extends Handler {

	final LaunchActivity activity;
	
	LaunchHandler(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 1:
			// The splash task has run, so its timer's thread can end.
			activity.timer.cancel();
			// 进入登录页面
			activity.nextIntent = new Intent();
			activity.nextIntent.setClass(activity, LoginActivity.class);
			// A nextIntent handed to this screen is forwarded to the login page under the same
			// key.
			if (activity.getIntent().getParcelableExtra("nextIntent") != null) {
				// 取出跳转对象
				activity.nextIntent.putExtra("nextIntent", (Parcelable) activity.getIntent()
						.getParcelableExtra("nextIntent"));
			}
			// The login page gets the network message under "aotoLoginError" only when a non-empty
			// password is saved.
			if((activity.preferences.getString("password",null)!=null)&&(activity.preferences.getString("password",null).length()>0)){				
				activity.nextIntent.putExtra("aotoLoginError","网络未连接，请连接网络");
			}
			activity.startActivity(activity.nextIntent);
			activity.finish();
			break;
		case 2:
			activity.checkVersion();
			break;

		case 3:
			activity.saveVersionInfo(activity.resultMap);
			break;
		case 5:
			AppConfig.debugMode = true;
			// 将登录信息保存到AppConfig
			if (activity.resultMap.get("session_id") != null){
				
				AppConfig.getInstance().setSessionId((String) activity.resultMap.get("session_id"));
			}
			if (activity.resultMap.get("user_id") != null){
				
				AppConfig.getInstance().setUserId((String) activity.resultMap.get("user_id"));

			}
			if (activity.resultMap.get("user_real_name") != null){
				
				AppConfig.getInstance().setRealName((String) activity.resultMap
						.get("user_real_name"));

			}
			if (activity.resultMap.get("province") != null){
				
				AppConfig.getInstance().setProvince((String) activity.resultMap.get("province"));

			}
			
			AppConfig.getInstance().setLoginId(activity.loginId);
			// 别名
			String alias = AppConfig.getInstance().getUserId();
			// 设置别名
			TagAliasHelper.setAlias(activity.activity, alias);

			// A forwarded nextIntent replaces the default, which opens MyTabActivity with
			// FLAG_ACTIVITY_CLEAR_TOP.
			if (activity.getIntent().getParcelableExtra("nextIntent") != null)
				activity.nextIntent = activity.getIntent()
						.getParcelableExtra("nextIntent");
			else {

				activity.nextIntent = new Intent();
				activity.nextIntent.setClass(activity, MyTabActivity.class);
				activity.nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}

			activity.startActivity(activity.nextIntent);
			activity.finish();

			break;
			
		// 自动登录出错
		case 6:

			activity.nextIntent = new Intent();
			// msg.obj holds the auto-login error text.
			activity.nextIntent.putExtra("aotoLoginError", msg.obj.toString());

			if (activity.getIntent().getParcelableExtra("nextIntent") != null)
				activity.nextIntent.putExtra("nextIntent", (Parcelable) activity.getIntent()
						.getParcelableExtra("nextIntent"));
			activity.nextIntent.setClass(activity, LoginActivity.class);

			activity.startActivity(activity.nextIntent);
			activity.finish();
		default:
			break;
		}
	}
}
