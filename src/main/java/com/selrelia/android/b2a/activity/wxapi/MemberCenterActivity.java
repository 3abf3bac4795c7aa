/*
 * Shows the screen reached after login, with navigation to settings and to the new-product page.
 * The left navigation button and the back key both open confirmation dialogs, and onProgress acts
 * on the answer by its code: 2 logs out and returns to LoginActivity, 1 exits the app. A usage
 * event tagged with the current user ID is reported on every resume.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

/**
 * 登录后主页面
 */
public class MemberCenterActivity extends BaseActivity implements
		View.OnClickListener {

	// 携带用户ID上报统计事件
	private void reportEventWithUserId(String id) {
		// The body carries only the user ID currently held in AppConfig.
		String requestString = buildJsonBody(new String[][] {
				new String[] { "user_id",
						AppConfig.getInstance().getUserId() } });
		reportEvent(id, requestString);
	}

	private void initViews() {

		// 获取各个控件 设置点击事件
		Button settingButton = (Button) this
				.findViewById(R.id.navRight);
		settingButton.setOnClickListener(this);
		this.findViewById(R.id.navLeft).setOnClickListener(this);
		this.findViewById(R.id.member_wantProductBt).setOnClickListener(this);

		// 设置导航文字
		TextView titleText = (TextView) this.findViewById(R.id.navText);
		if (titleText != null) {
			titleText.setText(getResources().getString(R.string.settingTitle));
		}
	}

	/**
	 * 响应用户登出操作
	 */
	private void logout() {
		// 清除账户登录状态
		AppConfig.debugMode = false;
		// The session fields in AppConfig are cleared, and only the stored password is removed.
		// "loginId" stays, so the login screen still shows the name, while LaunchActivity finds no
		// password and skips auto login.
		AppConfig.getInstance().setLoginId(null);
		
		AppConfig.getInstance().setRealName(null);
		AppConfig.getInstance().setUserId(null);
		AppConfig.getInstance().setSessionId(null);
		
		// 清除保存的密码填充用户登录界面
		SharedPreferences preferences = getSharedPreferences("data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("password");
		editor.commit();
	}

	/**
	 * 响应确认对话框回调
	 */
	@Override
	public void onProgress(int code) {
		super.onProgress(code);

		switch (code) {
		case 1:
			AppContext.getInstance().exitApp();
			break;
		case 2:
			// CLEAR_TOP brings back an existing LoginActivity in the task and removes the
			// activities above it; finish then also closes this screen.
			logout();
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 响应用户点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navLeft:
			// 退出登录
			showConfirmDialog(activity,
					"是否确认退出登录？", "提示", 2, "是", "否",
					true);
			break;
		case R.id.navRight:
			// 跳转至个人中心
			Intent intent = new Intent();
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.member_wantProductBt:
			// 跳转至预约新产品
			Intent wantIntent = new Intent();
			wantIntent.setClass(this, WantProductActivity.class);
			startActivity(wantIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.member_center);

		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 按返回按钮退出应用程序
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			showConfirmDialog(activity,
					"是否退出应用？", "提示", 1, "是", "否", true);
			// Consuming the key keeps this screen open until the dialog is answered.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, not only on first creation, so the event is
		// reported each time the screen becomes visible.
		super.onResume();
		// 上报统计事件
		this.reportEventWithUserId("00000013");
	}
}
