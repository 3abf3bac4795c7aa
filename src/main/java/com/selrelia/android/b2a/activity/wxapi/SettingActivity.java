/*
 * Settings screen with two switches, an about entry, an update check and a logout button. In
 * onCreate the views are injected from their @InjectView ids after setContentView, and the stored
 * switch states are loaded before initViews, which reads those flags. Switch values and the
 * password live in the "data" preferences, while the latest server version and update details come
 * from the "version" preferences. Dialogs opened here use codes 1 and 2, which onProgress turns
 * into opening the update link or logging out.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.b.InjectView;
import com.selrelia.android.b2a.b.ViewInjector;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;
import com.selrelia.android.b2a.session.VersionComparator;
import com.selrelia.android.b2a.view.SlipButton;

/**
 * 
 * 设置界面类
 * 
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private boolean pushEnabled;
	private boolean serveEnabled;
	@InjectView(viewId = R.id.navLeft)
	private Button backButton;// 返回
	@InjectView(viewId = R.id.btn_setting_quit)
	private Button quitButton;// 退出
	@InjectView(viewId = R.id.sbtn_setting_rate)
	private SlipButton rateSwitch;// 电调费用开关
	@InjectView(viewId = R.id.sbtn_setting_newspush)
	private SlipButton pushSwitch;// 信息推送开关
	@InjectView(viewId = R.id.rl_setting_about)
	private RelativeLayout aboutLayout;// 关于入口
	@InjectView(viewId = R.id.rl_setting_update)
	private RelativeLayout updateLayout;// 软件升级入口
	@InjectView(viewId = R.id.tv_setting_version)
	private TextView versionText;// 当前版本号
	@InjectView(viewId = R.id.iv_setting_new)
	private ImageView newVersionIcon;// 升级标签
	private String updateUrl; // 升级路径

	private void clearLoginData() {// 登出时清除数据
		// Only the four login fields and the stored password are cleared; switch settings in the
		// same file stay.
		AppConfig.getInstance().setLoginId(null);
		AppConfig.getInstance().setRealName(null);
		AppConfig.getInstance().setUserId(null);
		AppConfig.getInstance().setSessionId(null);
		SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// commit writes synchronously, before the login screen is started.
		editor.remove("password"); // 清除密码
		editor.commit();
	}

	void savePushSwitch(boolean settingValue) {// 保存推送开关配置
		SharedPreferences mySharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// This key spelling must match the one loadSettings reads.
		editor.putBoolean("pushSwich", settingValue);
		editor.commit();
	}

	void saveServeSwitch(boolean settingValue) {// 保存电调费用开关配置
		SharedPreferences mySharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("serveState", settingValue);
		editor.commit();
	}

	private void loadSettings() {// 获得配置文件中的开关配置
		SharedPreferences mySharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
		// Both switches default to on when nothing has been saved yet.
		pushEnabled = mySharedPreferences.getBoolean("pushSwich", true);
		serveEnabled = mySharedPreferences.getBoolean("serveState", true); // 默认打开
	}

	/**
	 * 链接后台资源统计后台
	 */
	final void reportUserEvent(String eventCode) {
		// Only the user id goes in the body; the event code is handed to reportEvent on its own.
		String[][] params = new String[1][2];
		params[0][0] = "user_id";
		params[0][1] = AppConfig.getInstance().getUserId();
		String reqStr = buildJsonBody(params);
		reportEvent(eventCode, reqStr);
	}

	private void bindSwitches() {// 设置开关事件
		rateSwitch.setOnSlipListener(new SettingSwitchListener(this));
		pushSwitch.setOnSlipListener(new PushSwitchListener(this));
	}

	private void initViews() {// 初始化
		// The version shown here is the same "1.1.0" literal that isUpdateAvailable and
		// checkUpdate compare against, so all three must change together.
		versionText.setText(getResources().getString(R.string.setVersionUpdate) + "V" + "1.1.0");
		backButton.setOnClickListener(this);
		quitButton.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);

		rateSwitch.setCheck(serveEnabled);
		pushSwitch.setCheck(pushEnabled);

		// The icon is only hidden here, when no newer version is cached; otherwise it keeps the
		// layout's visibility.
		if (!isUpdateAvailable()) {
			newVersionIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断是否有新版本
	 * 
	 * @return
	 */
	private boolean isUpdateAvailable() {// 获得服务器的版本号
		SharedPreferences versionCache = getSharedPreferences("version", Context.MODE_PRIVATE);
		String serverVersion = versionCache.getString("latest_version", null);
		// 没有服务器版本号的情况下默认当前为最新版本
		if ((serverVersion == null) || !(VersionComparator.isNewerVersion(serverVersion, "1.1.0"))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 检查是否有新版本，有则提示升级
	 */
	@SuppressLint("CommitPrefEdits")
	private void checkUpdate() {
		SharedPreferences versionCache = getSharedPreferences("version", Context.MODE_PRIVATE);
		String serverVersion = versionCache.getString("latest_version", null);
		// A newer cached version stores update_url for onProgress and shows a confirm dialog with
		// code 1. A missing or not newer version shows an information dialog with code 3.
		if (serverVersion != null) {
			if (VersionComparator.isNewerVersion(serverVersion, "1.1.0")) {// 与服务器版本比较
				updateUrl = versionCache.getString("update_url", null);
				showConfirmDialog(activity, versionCache.getString("dialogContent", ""), "检测到新版本", 1, "马上升级", "不了，谢谢", false);
			} else {
				showDialog(activity, "目前已是最新版本", "", 3, "确定");
			}
		} else {
			showDialog(activity, "目前已是最新版本", "", 3, "确定");
		}

	}

	@Override
	public void onProgress(int code) {
		super.onProgress(code);
		switch (code) {
		case 1: // 升级
			Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
			startActivity(updateIntent);
			break;
		case 2: // 返回登录
			// reportUserEvent runs before clearLoginData because it reads the user id, which
			// clearLoginData sets to null.
			AppConfig.debugMode = false;
			reportUserEvent("00000036"); // 统计退出按钮
			clearLoginData();
			Intent loginIntent = new Intent();
			loginIntent.setClass(this, LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.navLeft:
			finish();// 返回我的
			break;
		case R.id.rl_setting_about:
			intent = new Intent(this, AboutSoftwareActivity.class);
			startActivity(intent);
			// 跳转至关于页
			break;
		case R.id.rl_setting_update:
			checkUpdate();// 检测是否有新版本
			break;
		case R.id.btn_setting_quit:
			// Code 2 is the code onProgress handles by logging out.
			showConfirmDialog(activity, "是否确认退出登录？", "提示", 2, "是", "否", true);// 询问是否确认退出
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewInjector.getInstance().inject(this);// 依赖注入
		AppContext.getInstance().addActivity(this);
		loadSettings();// 获取是否推送
		initViews();
		bindSwitches();// 设置开关事件
	}

}
