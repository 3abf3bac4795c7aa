/*
 * Lets a user recover a login by phone number. initViews routes the back button, the submit button
 * and the send-code text to onClick, and attaches text watchers to both inputs. Tapping the
 * send-code text checks the number, starts a countdown task and posts an SMS request with code 27.
 * Tapping submit checks the number and the code, then posts them with code 28. Replies go to
 * handler, and requestPending keeps the progress dialog open across onResume while a request is
 * outstanding; the countdown is cancelled in onDestroy.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.c.NetworkUtils;
import com.selrelia.android.b2a.session.AppContext;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	// 控件定义
	// 导航上左侧返回按钮
	private ImageButton navLeftButton;

	// 提交信息按钮
	private Button ensureButton;

	// 获取验证码、短信发送
	TextView sendCodeText;
	// 用户输入的手机号
	EditText mobileEdit;
	// 用户输入的验证码
	EditText identifyCodeEdit;

	// 获取验证码倒计时，利用AsyncTask
	private ForgetPasswordCountdownTask identifyCodeTask;

	// 手机号输入状态
	boolean mobileValid;
	// 验证码输入状态
	boolean codeValid;

	/**
	 * Receives the replies to both requests; the codes 27 and 28 passed to sendRequest tell the
	 * send-code reply apart from the verify reply.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ForgetPasswordHandler(this);

	// 界面初始化
	private void initViews() {

		// 获取各个控件
		navLeftButton = (ImageButton) this.findViewById(R.id.navLeft);
		ensureButton = (Button) this.findViewById(R.id.ensureBt);
		sendCodeText = (TextView) this
				.findViewById(R.id.forgetPassword_identifyingSendding);
		mobileEdit = (EditText) this.findViewById(R.id.forgetPassword_mobileNum);
		identifyCodeEdit = (EditText) this
				.findViewById(R.id.forgetPassword_identifyCode);

		// 设置手机号对应的输入框为输入数字格式
		mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		// 初始化ensureButton不可用
		ensureButton.setClickable(false);
		// 设置点击事件
		navLeftButton.setOnClickListener(this);
		ensureButton.setOnClickListener(this);
		sendCodeText.setOnClickListener(this);
		// 设置文本修改监听器
		mobileEdit.addTextChangedListener(new MobileTextWatcher(this));
		identifyCodeEdit.addTextChangedListener(new CodeTextWatcher(this));
	}

	// 根据用户的输入来控制button的可用能的状态
	final void updateButtonState() {
		// 手机号和验证码均有效时，"提交"按钮才为可操作的状态，否则按钮不可操作
		if (this.mobileValid && this.codeValid) {
			// Reached only when both flags are true; this class reads them but never writes them,
			// so they are set elsewhere through package access. The background drawable is swapped
			// together with clickability so the button's look matches whether a tap is taken.
			ensureButton.setClickable(true);
			ensureButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.login_button_selector));

		} else {
			ensureButton.setClickable(false);
			ensureButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_disable));
		}
	}

	/**
	 * 请求获取手机验证码
	 */
	private void requestIdentifyCode() {
		// 判断输入框内容是否为空
		if (mobileEdit.getText().length() == 0) {
			// An empty field and a wrong length give the same prompt; a 10-digit entry, for
			// example, fails the length check, and no countdown or request starts.
			showToast(activity, "请输入11位手机号", 2000);
			// 判断输入框内容是否为11位
		} else if (mobileEdit.getText().length() != 11) {
			showToast(activity, "请输入11位手机号", 2000);
			// 网络未连接提示连接网络
		} else if (!NetworkUtils.isNetworkConnected(this)) {
			showToast(activity, "网络未连接，请链接网络", 2000);
		} else {
			// 重新创建验证码倒计时任务
			this.identifyCodeTask = null;
			if (identifyCodeTask == null) {
				// 执行获取验证码倒数
				identifyCodeTask = new ForgetPasswordCountdownTask(this);
			}
			// A new countdown task is built for every accepted request, so each send starts its
			// own countdown; it starts before the SMS request is sent and runs whatever the reply
			// is.
			identifyCodeTask.execute();

			// 拼接字符串 联网请求获取验证码
			this.requestPending = true;
			// requestPending was set just before this, so onResume leaves the progress dialog open
			// while the flag stays true.
			String requestString = buildJsonBody(new String[][] {
					new String[] { "phone", mobileEdit.getText().toString() },
					new String[] { "content", "找回登录密码" } });
			sendRequest(ApiUrls.sendSmsUrl, requestString, "post", handler, 27);

			// 显示联网进度提示信息
			showProgress("正在获取短信验证码，请稍候", false);
		}
	}

	/**
	 * 请求提交表单信息
	 */
	private void submitIdentifyCode() {

		// 对输入的手机号进行校验
		if (mobileEdit.getText() == null
				|| mobileEdit.getText().toString().length() != 11) {
			showToast(activity, "请输入11位手机号", 2000);
			return;
		}

		// 对用户输入的验证码进行校验
		if (identifyCodeEdit.getText() == null
				|| identifyCodeEdit.getText().toString().length() != 6) {
			showToast(activity, "请输入6位验证码", 2000);
			return;
		}

		// Reached only when the number is exactly 11 characters and the code exactly 6. These
		// checks run on every tap whatever the button state, so a code like "12345" has already
		// stopped at the code prompt.
		if (!NetworkUtils.isNetworkConnected(this)) {
			showToast(activity, "网络未连接，请链接网络", 2000);
		} else {

			// 拼接字符串 提交手机验证码
			this.requestPending = true;
			String requestString = buildJsonBody(new String[][] {
					new String[] { "phone", mobileEdit.getText().toString() },
					new String[] { "code",
							identifyCodeEdit.getText().toString() } });
			sendRequest(ApiUrls.checkSmsCodeUrl, requestString, "post", handler,
					28);

			// 显示联网进度提示信息
			showProgress("正在提交信息，请稍候", false);
		}
	}

	// 视图返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 from an activity started from here closes this screen as well; any other
		// result leaves it open.
		if (resultCode == 10) {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 点击左侧导航返回按钮
		case R.id.navLeft:
			this.finish();
			break;
		// 点击底部确认按钮
		case R.id.ensureBt:
			submitIdentifyCode();
			break;
		// 重新获取验证码
		case R.id.forgetPassword_identifyingSendding:
			requestIdentifyCode();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.forget_password);

		initViews();
	}

	@Override
	protected void onDestroy() {

		// 取消获取验证码的倒数
		if (identifyCodeTask != null && !identifyCodeTask.isCancelled()) {
			// Cancelling here stops the countdown from running on after the screen is gone; a task
			// that is already cancelled is left alone.
			identifyCodeTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContext.getInstance().logDebug("forgetpasswordactivity>>>>>>>>>>>>>>>>>>>>>>: onresume");

		// 关闭进度提示框 根据requestPending
		if (!requestPending) {
			dismissProgress();
		}
	}

}
