/*
 * Lets the user set a new password for the phone number and verification code passed in the
 * launching intent. The OK button starts unclickable. The two text watchers receive this activity,
 * and updateOkButtonState enables the button only while passwordValid and confirmValid are both
 * true. submitNewPassword then re-checks the length and the match and posts phone, password and
 * code, with the reply going to the ResetPasswordHandler held in handler.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.c.NetworkUtils;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 后退按钮
     */
    private ImageButton backButton;


    /**
	 * 确认按钮
	 */
	private Button okButton;

	/**
	 * 新密码
	 */
	private EditText newPasswordEdit;

	/**
	 * 确认新密码
	 */
	private EditText ensurePasswordEdit;

	/**
	 * 新密码是否合法
	 */
	boolean passwordValid;

	/**
	 * 确认新密码是否合法
	 */
	boolean confirmValid;


	private String mobileNum;

	private String simCode;


	/**
	 * Created at field initialization with this activity and passed to sendRequest for the update
	 * request.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ResetPasswordHandler(this);

	/**
	 * 读取Intent交换的数据
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();

		mobileNum = intent.getStringExtra("mobileNum");
		simCode = intent.getStringExtra("simCode");
	}

	/**
	 * 初始化界面元素
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.navLeft);

		okButton = (Button) findViewById(R.id.okBt);
		okButton.setClickable(false);

		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		newPasswordEdit = (EditText) findViewById(R.id.resetPassword_newPassword);
		ensurePasswordEdit = (EditText) findViewById(R.id.resetPassword_ensureNewPassword);

		newPasswordEdit.addTextChangedListener(new NewPasswordWatcher(this));
		ensurePasswordEdit.addTextChangedListener(new EnsureNewPasswordWatcher(this));
	}

	/**
	 * 更新OK按钮状态
	 */
	final void updateOkButtonState(){
		// Also swaps the background between the normal and disabled drawables, so the look matches
		// whether the button can be clicked.
		if(passwordValid && confirmValid){
			okButton.setClickable(true);
			okButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_selector));
		}
		else{
			okButton.setClickable(false);
			okButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_disable));
		}
	}

	/**
	 * 提交新密码
	 */
	private void submitNewPassword(){

        // Lengths 6 to 16 inclusive pass, so 5 characters is rejected and 16 accepted. The confirm
        // field must then match exactly, with no trimming.
        if(newPasswordEdit.getText()!=null && newPasswordEdit.getText().toString().length()>=6 && newPasswordEdit.getText().toString().length()<=16){



        	if(ensurePasswordEdit.getText()==null){
        		showToast(activity, "请输入确认密码", 2000);
        		return;
        	}
			if(!ensurePasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())){
				showToast(activity, "密码不一致，请重新输入", 2000);
				return;
			}

			if(NetworkUtils.isConnected(this)){

				// Set before sending so onResume does not dismiss the progress dialog while the
				// request runs.
				requestPending = true;



				String[][] params = new String[3][2];
				params[0][0] = "phone";
				params[0][1] = mobileNum;
				params[1][0] = "password";
				params[1][1] = newPasswordEdit.getText().toString();
				params[2][0] = "code";
				params[2][1] = simCode;

				String requestString = buildJsonBody(params);
				sendRequest(ApiUrls.updateUserUrl, requestString, "post", handler, 29);

				showProgress("正在提交信息，请稍候", false);
			}
			else{
				showToast(activity, "网络未连接，请链接网络", 2000);
			}
		}
		else{
			showToast(activity, "请输入6-16位新密码", 2000);
			return;

		}

	}

	@Override
	protected void callPhone(){
		// ACTION_CALL dials AppConfig.SUPPORT_PHONE at once instead of opening the dialer.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ AppConfig.SUPPORT_PHONE));

		startActivity(intent);
	}

	@Override
	public void onProgress(int code) {
		super.onProgress(code);
		// Code 2 returns result code 10 to the caller and closes. Code 1 dials support.
		switch(code){
		case 2:
			setResult(10);
			finish();
			break;
		case 1:
			callPhone();
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navLeft:
			finish();
			break;

		case R.id.okBt:
			submitNewPassword();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppContext.getInstance().addActivity(this);

		setContentView(R.layout.reset_password);

		initViews();

		// Extras are read after the views are set up; they are only used when OK is tapped.
		readIntentExtras();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(!requestPending){
			dismissProgress();
		}

	}

}
