/*
 * Runs at app start and loads the "data" preferences. When online with a stored non-empty
 * password, it posts the saved credentials as a login request with code 30; otherwise it schedules
 * splashTask to fire after 3000 ms. Message 2 goes to handler in every case. saveDeviceInfo then
 * copies the stored uid, MAC address and device model into AppConfig, first writing any that are
 * missing. saveVersionInfo and checkVersion serve the update check, whose reply also reaches
 * handler, and the back key cancels the pending splash and ends the start.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.app.http_new.NetRequester;
import com.selrelia.android.b2a.c.NetworkUtils;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends BaseActivity {

	/**
	 * Holds the login name read by autoLogin, kept as a field so it is still there after the
	 * request has been sent.
	 */
	String loginId;
	

	Intent nextIntent;

	SharedPreferences preferences = null;

	// 启动页display
	TimerTask splashTask = new LaunchTimerTask(this);

	// Runs splashTask; cancelled once the task has run or the back key ends the start.
	Timer timer;

	@SuppressLint("HandlerLeak")
	Handler handler = new LaunchHandler(this);

	/**
	 * 保存版本信息
	 * 
	 * @param data
	 */
	void saveVersionInfo(HashMap data) {
		// Only non-empty strings are written, so a missing or empty field leaves the earlier value
		// in the "version" file untouched; the "string" field is stored under "dialogContent".
		// Each value must be a String, or the cast throws.
		SharedPreferences preferences = getSharedPreferences("version",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// 是否需要更新
		if (data.get("is_need_update") != null
				&& ((String) data.get("is_need_update")).length() > 0) {
			editor.putString("is_need_update",
					(String) data.get("is_need_update"));
		}
		// 是否强制更新
		if (data.get("force_update") != null
				&& ((String) data.get("force_update")).length() > 0) {
			editor.putString("force_update", (String) data.get("force_update"));
		}
		// 版本更新日志
		if (data.get("string") != null
				&& ((String) data.get("string")).length() > 0) {
			editor.putString("dialogContent", (String) data.get("string"));
		}
		// 升级下载地址
		if (data.get("update_url") != null
				&& ((String) data.get("update_url")).length() > 0) {
			editor.putString("update_url", (String) data.get("update_url"));
		}
		// 最新版本号
		if (data.get("latest_version") != null
				&& ((String) data.get("latest_version")).length() > 0) {
			editor.putString("latest_version",
					(String) data.get("latest_version"));
		}

		editor.commit();
	}

	private void saveDeviceInfo() {
		// The stored "uid" becomes the token, which LoginActivity checks to decide whether to
		// fetch the server config.
		if (this.preferences != null
				&& preferences.getString("uid", null) != null) {
			AppConfig.getInstance().setToken(
					preferences.getString("uid", null));
		}
		// The MAC and the model are read from the device once and then cached, so later starts
		// reuse the first stored values.
		if (this.preferences.getString("mac", null) == null) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			AppConfig.getInstance().setDeviceId(wifiInfo.getMacAddress());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("mac", wifiInfo.getMacAddress());
			editor.commit();
		} else {
			AppConfig.getInstance().setDeviceId(
					this.preferences.getString("mac", ""));
		}
		if (this.preferences.getString("model", null) == null) {
			String model = Build.MODEL;
			AppConfig.getInstance().setModel(model);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("model", model);
			editor.commit();
		} else {
			AppConfig.getInstance().setModel(
					this.preferences.getString("model", ""));
		}
	}
	
	
	private void autoLogin() {
		// Both values come from the last saved login; onCreate calls this only when the stored
		// password is non-empty.
		loginId = preferences.getString("loginId", null);
		String password = preferences.getString("password", null);

		String requestString = buildJsonBody(new String[][] {
				new String[] { "user_name", loginId }, 
				new String[] { "flag", "1" },
				new String[] { "password", password },
				new String[] { "pwd_type", "1" } });
		
		AppContext.getInstance().logDebug("login request sent");
		sendRequest(ApiUrls.loginUrl, requestString, "post", this.handler,
				30);
	}

	/**
	 * 检测更新
	 */
	final void checkVersion() {

		// Offline, the update check is skipped without notice; online, the reply goes to handler
		// under code 1.
		if (!NetworkUtils.isNetworkConnected(context)) {
			return;
		} else {
		NetRequester.sendRequest(activity, this, ApiUrls.updateCheckUrl, "post", uiHandler, handler,
				1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.launch);

		AppConfig.testMode = true;

		preferences = getSharedPreferences("data", Activity.MODE_PRIVATE);

		// 如果有登录名和密码 自动登录 且在有网络的环境
		if (NetworkUtils.isNetworkConnected(this)) {
			// With auto login no timer is created, so timer stays null on this path, which is why
			// onKeyDown checks it before cancelling.
			if (preferences.getString("password", null) != null && preferences.getString("password", null).length()>0) {
				autoLogin();
				this.handler.sendEmptyMessage(2);
			} else {
				timer = new Timer();
				timer.schedule(this.splashTask, 3000);
				this.handler.sendEmptyMessage(2);
			}
		} else {
			timer = new Timer();
			timer.schedule(this.splashTask, 3000);
			this.handler.sendEmptyMessage(2);
		}

		// 保存设备信息 设置uid
		saveDeviceInfo();
		reportEvent("00000014");
	}

	/*
	 * 
	 * 响应返回键，终止定时器，退出应用程序
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Both the task and the timer are cancelled so the scheduled splash cannot fire after
			// finish.
			splashTask.cancel();
			if (timer != null)
				timer.cancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
