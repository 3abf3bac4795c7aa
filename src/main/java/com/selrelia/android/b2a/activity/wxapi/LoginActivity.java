/*
 * Drives the login screen. initViews finds the inputs and buttons, routes their taps to onClick
 * and takes any forwarding intent from the "nextIntent" extra; onCreate then prefills the saved
 * login name and shows any auto-login error passed in the starting intent. Tapping login runs
 * validateInput, which calls login only when every check passes, and login posts the name and
 * password with code 3. saveLoginInfo writes the credentials to the shared "data" preferences that
 * LaunchActivity reads for auto login. Each onResume closes the progress dialog unless a request
 * is pending, fetches the server config when no token is set and refills the password field.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.c.NetworkUtils;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;
import com.selrelia.android.b2a.session.PasswordValidator;
import com.selrelia.android.b2a.session.RequestHelper;

/**
 * 登录Activity
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	// 输入控件定义
	// 用户输入的登录名
	EditText loginIdEdit;

	// 用户输入的登录密码
	private EditText passwordEdit;

	// 登录按钮
	private Button loginButton;

	// "还没有帐号"中的注册按钮
	private Button registerButton;

	private TextView forgetPasswordText;

	// 客服电话
	private LinearLayout tellLayout;

	// 登录名删除按钮
	ImageButton loginIdDeleteButton;

	// 登录密码删除按钮
	ImageButton passwordDeleteButton;

	// 提交登录信息完成后执行的Intent
	Intent nextIntent;

	// 帐号密码配置文件
	private SharedPreferences preferences = null;

	/**
	 * Replies to the login request (code 3) and the server config request (code 2) both arrive
	 * here.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new LoginHandler(this);

	/**
	 * 展示错误信息
	 */
	private void showAutoLoginError() {
		// The extra key is read exactly as spelled; without it no dialog is shown.
		Intent intent = this.getIntent();
		if (intent.hasExtra("aotoLoginError")) {
			showDialog(activity,
					intent.getStringExtra("aotoLoginError"),
					"登录失败", 0, "确定");
		}
	}

	// 初始化各个控件
	private void initViews() {
		// 加载配置文件
		preferences = getSharedPreferences("data", Activity.MODE_PRIVATE);

		// 获取登录名和密码控件
		loginIdEdit = (EditText) findViewById(R.id.loginIdEdit);
		passwordEdit = (EditText) findViewById(R.id.loginPasswordEdit);
		// 获取登录按钮、注册按钮、客服电话框、登录名删除按钮、密码删除按钮、忘记密码输入框
		loginButton = (Button) findViewById(R.id.loginBt);
		registerButton = (Button) findViewById(R.id.regBt);
		tellLayout = (LinearLayout) findViewById(R.id.loginTell);
		loginIdDeleteButton = (ImageButton) findViewById(R.id.loginIdDelete);
		passwordDeleteButton = (ImageButton) findViewById(R.id.loginPasswordDelete);
		forgetPasswordText = (TextView) this.findViewById(R.id.login_forget_password);

		// 设置登录按钮、注册按钮、客服电话框、登录名删除按钮、密码删除按钮 点击事件及监听器
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginIdDeleteButton.setOnClickListener(this);
		passwordDeleteButton.setOnClickListener(this);
		tellLayout.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		// 当登录名为空时，登录名右侧删除按钮不可见
		if (loginIdEdit != null && loginIdEdit.getText().toString().length() <= 0) {
			loginIdDeleteButton.setVisibility(View.GONE);
		}
		// 当密码为空时，密码右侧删除按钮不可见
		if (passwordEdit != null && passwordEdit.getText().toString().length() <= 0) {
			passwordDeleteButton.setVisibility(View.GONE);
		}
		// 设置文本修改监听器
		loginIdEdit.addTextChangedListener(new LoginIdTextWatcher(this));
		passwordEdit.addTextChangedListener(new LoginPasswordTextWatcher(this));

		// 获取进一步跳转意图
		this.nextIntent = this.getIntent().getParcelableExtra(
				"nextIntent");
	}

	/**
	 * 读取保存的密码，方便用户登录
	 */
	private void fillSavedPassword() {
		// Runs on every onResume, so the stored password overwrites whatever is in the field, and
		// a missing password empties the field.
		if (preferences != null && preferences.getString("password", null) != null) {
			passwordEdit.setText(preferences.getString("password", null));
		}
		// 当密码为空时
		else {
			passwordEdit.setText("");
		}
	}

	// 对用户登录名和密码进行校验，检验通过后进行登录操作
	private void validateInput() {

		// 登录名长度须为6到18位
		if (loginIdEdit.getText().toString() == null
				|| loginIdEdit.getText().toString().length() <= 0) {
			showToast(activity, "请输入登录名", 3000);
			return;
		} else if (loginIdEdit.getText().toString().length() < 6
				|| loginIdEdit.getText().toString().length() > 18) {
			showToast(activity, "登录名最少六位", 3000);
			return;
		}

		// 密码长度最少6位，且不能包含中文
		if (passwordEdit.getText().toString() == null
				|| passwordEdit.getText().toString().length() <= 0) {
			showToast(activity, "请输入密码", 3000);
			return;
		} else if (passwordEdit.getText().toString().length() < 6) {
			showToast(activity, "密码最少六位", 3000);
			return;
		} else if (PasswordValidator.containsChinese(passwordEdit.getText().toString())) {
			showToast(activity, "密码不能包含中文字符或汉字", 3000);
			return;
		}

		// Reached only after every check passes: a name of 6 to 18 characters, and a password of
		// at least 6 with no Chinese characters. The checks stop at the first failure, so "abc12"
		// (5 characters) gets the name prompt, and a 20-character name is refused too.
		login();
	}

	// 对用户进行登录操作
	private void login() {

		// 检查网络
		if (!NetworkUtils.isNetworkConnected(activity)) {
			showToast(activity, "网络未连接，请检查网络", 3000);
		}
		// 网络正常时
		else {
			// The environment type is set to 1 before every login request.
			AppConfig.ENV_TYPE=1;
			// 拼接登录请求字符串requstString
			String requestString = buildJsonBody(new String[][] {
					new String[] { "user_name", loginIdEdit.getText().toString() },
					new String[] { "flag", "1" },
					new String[] { "password", passwordEdit.getText().toString() },
					new String[] { "pwd_type", "1" } });
			
			AppContext.getInstance().logDebug("login request sent");
			sendRequest(ApiUrls.loginUrl, requestString, "post", this.handler,
					3);

			// 显示联网进度提示信息
			showProgress("正在登录，请稍候", false);
		}

	}

	/**
	 * 保存登录名和密码
	 */
	final void saveLoginInfo() {
		// Name and password are saved or cleared together. A non-empty name saves both; an empty
		// one writes empty strings for both, which also keeps LaunchActivity from auto login.
		SharedPreferences.Editor editor = preferences.edit();
		if (loginIdEdit != null && loginIdEdit.getText().toString() != null
				&& loginIdEdit.getText().toString().length() > 0) {
			editor.putString("loginId", loginIdEdit.getText().toString());
			editor.putString("password", passwordEdit.getText().toString());
		} else {
			editor.putString("loginId", "");
			editor.putString("password", "");
		}
		editor.commit();
	}

	// 取出登录信息保存的用户名
	private void restoreLoginId() {
		// Only the login name is restored here; the password is filled separately in onResume.
		if (preferences != null
				&& preferences.getString("loginId", null) != null) {
			loginIdEdit.setText(preferences.getString("loginId", null));
		}
	}

	/**
	 * 请求服务器配置
	 */
	private void requestServerConfig() {

		// Offline, the config request is skipped silently and tried again on the next onResume
		// while the token is still unset.
		if (!NetworkUtils.isNetworkConnected(activity)) {
			return;
		} else {
		RequestHelper.sendRequest(activity, this, ApiUrls.postUrl, "get", uiHandler, handler,2);
		}
	}

	/**
	 * 响应确认对话框回调
	 */
	@Override
	public void onProgress(int code) {
		super.onProgress(code);

		// Code 1 belongs to the exit dialog opened by the back key, so confirming that dialog
		// exits the app.
		switch (code) {
		case 1:
			AppContext.getInstance().exitApp();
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
		// 点击删除登录名
		case R.id.loginIdDelete:
			if (loginIdEdit != null
					&& loginIdEdit.getText().toString().length() > 0) {
				loginIdEdit.setText("");
			}
			break;
		// 点击删除密码
		case R.id.loginPasswordDelete:
			if (passwordEdit != null
					&& passwordEdit.getText().toString().length() > 0) {
				passwordEdit.setText("");
			}
			break;
		// 点击登录按钮
		case R.id.loginBt:
			// The event is reported before validation, so every tap is counted, even when the
			// input is refused.
			this.reportEvent("00000001");
			validateInput();
			break;
		// 点击忘记按钮
		case R.id.login_forget_password:
			Intent intent = new Intent();
			intent.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent);
			this.reportEvent("00000033");
			break;
		// 点击注册按钮
		case R.id.regBt:
			Intent registerIntent = new Intent();
			registerIntent.setClass(this, RegisterActivity.class);
			startActivity(registerIntent);
			break;
		// 点击客服电话
		case R.id.loginTell:
			callPhone();

			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.login);

		initViews();
		restoreLoginId();
		// 展示自动登录失败信息
		this.showAutoLoginError();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回按钮退出应用程序
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Returning true consumes the back key, so the activity is not finished before the
			// user answers the dialog.
			showConfirmDialog(activity,
					"是否退出应用？", "提示", 1, "是", "否", true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the forwarding intent first read in initViews; a new intent without the extra
		// clears the earlier target.
		if (intent != null && intent.hasExtra("nextIntent")) {
			nextIntent = intent.getParcelableExtra("nextIntent");
			System.out
					.println("login onnewintent>>>>>>>>>>>>>>>>>>>>action:" + nextIntent.getAction());
		} else {
			nextIntent = null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 没有进行中的请求时关闭进度框
		if (!this.requestPending) {
			// A pending request keeps the dialog open across a pause and resume.
			dismissProgress();
		}

		// 联网获取服务器配置
		if (AppConfig.getInstance().getToken() == null) {
			// LaunchActivity sets the token from the stored "uid"; while it is missing, the config
			// is requested on every resume.
			requestServerConfig();
		}

		// 输入密码，存在则填充，不存在则填入""
		fillSavedPassword();
	}

}
