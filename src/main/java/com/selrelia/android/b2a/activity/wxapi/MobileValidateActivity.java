/*
 * Verifies a phone number by SMS code before registering an account whose details arrive as intent
 * extras. The user requests a code, types it and submits it. Each step checks the field lengths,
 * sets the requesting flag and the static AppConfig.ENV_TYPE, builds a JSON body from key/value
 * pairs and passes it to sendRequest with the shared handler. Text watchers on both fields feed
 * phoneError and codeError, which updateSubmitButton turns into the submit button's state.
 * onProgress finishes both this screen and the registration screen on code 1.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;
import com.selrelia.android.b2a.c.NetworkUtils;

public class MobileValidateActivity extends BaseActivity implements
		View.OnClickListener {

	private Button leftNavButton = null;
	private EditText phoneEditText;
	private EditText codeEditText;
	Button getCodeButton;
	private Button submitButton;
	private TextView tellTextView;
	private String username;
	private String password;
	private String industry;
	private String serveManager;

	/**
	 * Built with a reference to this activity and passed to every sendRequest call here, so all
	 * three requests share one handler.
	 */
	Handler handler = new ValidateHandler(this);
	/**
	 * Set true just before each request is sent; onResume leaves the progress dialog up while it
	 * is true.
	 */
	boolean requesting;

	/**
	 * Both flags start false; updateSubmitButton enables submit only when neither is set.
	 */
	boolean phoneError;
	boolean codeError;

	private void initViews() {
		// 接收短信注册参数

		Intent intent = getIntent();

		// A field stays null when its extra is absent, and register sends these values as they
		// are.
		if (null != intent.getStringExtra("username")) {
			username = intent.getStringExtra("username");
		}

		if (null != intent.getStringExtra("password")) {

			password = intent.getStringExtra("password");
		}

		if (null != intent.getStringExtra("industry")) {
			industry = intent.getStringExtra("industry");
		}

		if (null != intent.getStringExtra("serveManager")) {
			serveManager = intent.getStringExtra("serveManager");
		}

		this.leftNavButton = (Button) this.findViewById(R.id.navLeft);
		this.getCodeButton = (Button) this
				.findViewById(R.id.validateGetCodeBt);
		this.submitButton = (Button) this.findViewById(R.id.validateSubmitBt);
		this.phoneEditText = (EditText) this
				.findViewById(R.id.validateTellEditText);
		this.codeEditText = (EditText) this
				.findViewById(R.id.validateCodeEditText);
		this.tellTextView = (TextView) this.findViewById(R.id.validateTell);
		tellTextView.setText(AppConfig.SUPPORT_PHONE);
		getCodeButton.setBackgroundResource(R.drawable.btn_disable);

		phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		this.leftNavButton.setOnClickListener(this);
		this.getCodeButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
		this.tellTextView.setOnClickListener(this);

		// Submit starts unclickable and becomes usable only after updateSubmitButton runs with
		// both error flags false.
		submitButton.setClickable(false);
		phoneEditText.addTextChangedListener(new ValidatePhoneWatcher(this));
		codeEditText.addTextChangedListener(new ValidateCodeWatcher(this));

	}

	final void updateSubmitButton() {
		if (phoneError || codeError) {
			submitButton.setClickable(false);
			submitButton.setBackgroundResource(R.drawable.btn_disable);
		} else {
			submitButton.setClickable(true);
			submitButton.setBackgroundResource(R.drawable.login_button_selector);
		}
	}

	private void submitCode() {
		// A null or wrong-length entry stops here with a toast, before requesting is set; for
		// example, a 10-digit number fails this check and the code field is never looked at.
		if (phoneEditText.getText() == null
				|| phoneEditText.getText().toString().length() != 11) {
			this.showToast(this.activity, "请输入11位手机号", 3000);
			return;
		}
		if (codeEditText.getText() == null
				|| codeEditText.getText().toString().length() != 6) {
			this.showToast(this.activity, "请输入6位数字验证码", 3000);
			return;
		}

		requesting = true;
		// 进行短信验证码校验
		AppConfig.ENV_TYPE = 1;

		// Each inner pair is a key and a value for buildJsonBody; 24 is passed here where the SMS
		// request passes 23 and registration passes 25.
		String paramsDef[][] = {
				{ "phone", phoneEditText.getText().toString() },
				{ "code", codeEditText.getText().toString() } };
		String data = buildJsonBody(paramsDef);
		sendRequest(ApiUrls.checkSmsCodeUrl, data, "post", handler, 24);

		this.showProgress("正在提交信息，请稍候", false);
	}

	/**
	 * Sends the registration extras received in initViews plus the phone number now in the field;
	 * unlike the other two requests, it shows no progress dialog.
	 */
	final void register() {
		requesting = true;
		AppConfig.ENV_TYPE = 1;

		String paramsDef[][] = {
				{ "cust_type", "C" },
				{ "user_name", username },
				{ "password", password },
				{ "pwd_type", "1" },
				{ "industry", industry },
				{ "manager", serveManager },
				{ "phone", phoneEditText.getText().toString() } };
		String data = buildJsonBody(paramsDef);
		sendRequest(ApiUrls.registerUrl, data, "post", handler, 25);
	}

	private void requestSmsCode() {
		// Both length checks show the same toast; the network check comes after them, and every
		// failure returns before requesting is set.
		if (phoneEditText.getText().length() == 0) {
			this.showToast(this.activity, "请输入11位手机号", 3000);
			return;
		}
		if (phoneEditText.getText().length() != 11) {
			this.showToast(this.activity, "请输入11位手机号", 3000);
			return;
		}

		if (!NetworkUtils.isNetworkConnected(MobileValidateActivity.this)) {
			this.showToast(this.activity, "网络未连接，请链接网络", 3000);
			return;
		}

		requesting = true;

		// 获取短信验证码请求
		AppConfig.ENV_TYPE = 1;

		String paramsDef[][] = {
				{ "phone", phoneEditText.getText().toString() },
				{ "content", "用户注册服务" } };
		String data = buildJsonBody(paramsDef);
		sendRequest(ApiUrls.sendSmsUrl, data, "post", handler, 23);
		this.showProgress("正在获取短信验证码，请稍候", false);
	}

	@Override
	public void onProgress(int code) {
		// The base class sees the code first; code 0 then does nothing here.
		super.onProgress(code);

		switch (code) {
		case 0:

			break;

		case 1:
			// 结束页面
			if (RegisterActivity.instance != null) {
				// RegisterActivity keeps a static instance, so the earlier screen is closed too
				// and back navigation does not return to it.
				RegisterActivity.instance.finish();
			}

			this.finish();
			break;

		default:

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.navLeft: // 返回前一页面
			finish();
			break;

		case R.id.validateGetCodeBt: // 重新获取验证码

			requestSmsCode();
			break;

		case R.id.validateTell:
			callPhone();
			break;

		case R.id.validateSubmitBt: // 提交验证码

			submitCode();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run after setContentView because it looks up views in that layout.
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.mobile_validate);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the progress dialog showing while a request started here is still marked as
		// running.
		if (!requesting) {
			dismissProgress();
		}
	}

}
