/*
 * Turns a tapped push notification into an activity launch. onReceive reads content_type and
 * product_no, and buildIntent maps type "0", "1" and "2" to a trade list, server list or product
 * detail screen. In debug mode the target is opened directly by action. Otherwise the login or
 * launch screen opens, and the real target travels inside it as a nextIntent extra marked unLogin.
 */
package com.selrelia.android.b2a.jpush;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.selrelia.android.b2a.activity.wxapi.LaunchActivity;
import com.selrelia.android.b2a.activity.wxapi.LoginActivity;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

public class ClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("content_type");//用户点击推送,打开不同页面的类型值
		String productNo=intent.getStringExtra("product_no");//产品编号,类型为2时跳转到产品详情页
		// For a type other than "0", "1" or "2", including null, the intent has no target, action
		// or flags, so nothing is started.
		Intent jumpIntent =buildIntent(context,type,productNo);
		if (jumpIntent.getComponent() != null || jumpIntent.getAction() != null) {
			context.startActivity(jumpIntent);
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is set on every non-empty result because a receiver's Context is not
	 * an Activity, and Android needs that flag to start an activity from such a Context.
	 */
	private Intent buildIntent(Context context,String type,String productNo) {
		Intent intent = new Intent();
		if ("0".equals(type)) {
			// debugMode is checked first, so it takes priority over testMode.
			if (AppConfig.debugMode) {
				intent.setAction("HUIFU_PUSH_B2A_PRODUCTDETAILTRADELIST_ACTIVITY");
				// In debug mode reEnter goes on the direct intent; in the other branches it rides
				// on nextIntent instead.
				intent.putExtra("reEnter", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			}else {
				if (AppConfig.testMode) {
					intent.setClass(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					// Explicit component plus MAIN and LAUNCHER mirrors the intent the home-screen
					// launcher sends for the app.
					intent.setComponent(new ComponentName(context, LaunchActivity.class));
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				// The target screen is wrapped as a Parcelable extra for the opened screen to
				// start later; unLogin is set only on these deferred intents, never on the direct
				// debug ones.
				Intent nextIntent = new Intent(
						"HUIFU_PUSH_B2A_PRODUCTDETAILTRADELIST_ACTIVITY");
				nextIntent.putExtra("reEnter", true);
				nextIntent.putExtra("unLogin", true);
				intent.putExtra("nextIntent", nextIntent);
			}

		} else if ("1".equals(type)) {
			if (AppConfig.debugMode) {
				intent.setAction("HUIFU_PUSH_B2A_SERVERLIST_ACTIVITY");
				intent.putExtra("reEnter", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			}else {
				if (AppConfig.testMode) {
					intent.setClass(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					intent.setComponent(new ComponentName(context, LaunchActivity.class));
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				Intent nextIntent = new Intent("HUIFU_PUSH_B2A_SERVERLIST_ACTIVITY");
				nextIntent.putExtra("reEnter", true);
				nextIntent.putExtra("unLogin", true);
				intent.putExtra("nextIntent", nextIntent);
			}

		} else if ("2".equals(type)) {
			if (AppConfig.debugMode) {
				intent.setAction("HUIFU_PUSH_B2A_PRODUCTDETAIL_ACTIVITY");
				intent.putExtra("reEnter", true);
				intent.putExtra("proId", productNo);
				// Unlike types "0" and "1", the debug detail intent omits CLEAR_TOP, so activities
				// above an existing instance are not cleared.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}else {
				if (AppConfig.testMode) {
					intent.setClass(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					AppContext.getInstance().logDebug("jpush receiver >>>>>>>>:type==2");
					intent.setComponent(new ComponentName(context, LaunchActivity.class));
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				Intent nextIntent = new Intent("HUIFU_PUSH_B2A_PRODUCTDETAIL_ACTIVITY");
				nextIntent.putExtra("reEnter", true);
				nextIntent.putExtra("unLogin", true);
				// productNo is null here if the broadcast had no product_no extra.
				nextIntent.putExtra("proId", productNo);
				intent.putExtra("nextIntent", nextIntent);
			}
		}
		return intent;
	}
}
