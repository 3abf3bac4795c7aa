/*
 * Runs the registration screen. onCreate inflates the layout and wires every control, and the text
 * watchers, the checkbox listener and the spinner listener all lead back to updateNextButton. That
 * method enables the next button only when all four legality flags are set, the protocol box is
 * ticked and an industry is chosen. Pressing next checks every field again in a fixed order and
 * shows the first failure as a toast. Only then does submitRegistration post the username, the
 * manager and an MD5 check value, with the reply going to registerHandler under code 22.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;
import com.selrelia.android.b2a.c.NetworkUtils;
import com.selrelia.android.b2a.view.MySpinnerTextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 注册界面activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button navLeftButton;  // 导航页头部左边button
    EditText usernameEdit;  // 用户名输入框
    EditText passwordEdit;  // 登录密码输入框

    private EditText ensurePasswordEdit;  // 确认密码输入框
    EditText managerEdit;  // 服务经理输入框
    private Button nextButton;  //下一步button
    private TextView protocolText;  //服务协议button
    private CheckBox protocolCheckBox;  // 是否同意服务协议checkbox
    MySpinnerTextView spinner;  // 行业下拉选择框

    /**
     * These four flags start false and are only read in updateNextButton. Nothing in this class
     * sets them, so the next button stays disabled until other code does.
     */
    boolean isUserNameIsLegal = false;  // 用户名是否合法
    boolean isPasswordIsLengthLegal = false;  // 密码长度是否合法
    boolean isEnsurePasswordIsLegal = false;  // 确认密码是否合法
    boolean isManagerIsLegal = false;  // 客户经理是否合法

    /**
     * Public and static, so other classes can reach the screen. Each onCreate overwrites it with
     * the newest instance.
     */
    public static RegisterActivity instance;

    /**
     * submitRegistration passes this handler to sendRequest together with request code 22.
     */
    Handler registerHandler = new RegisterHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Registers the activity with the app-wide context before the layout is set.
		AppContext.getInstance().addActivity(this);
        setContentView(R.layout.register);

        instance = this;

        //初始化控件和事件
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // requestPending is set before a request is sent. While it is set, returning to the screen
        // keeps the progress dialog showing.
        if (!requestPending) {
            dismissProgress();
        }
    }
    
    /**
     * Hashes the default-charset bytes with MD5 and returns lowercase hex, or null for null input.
     * BigInteger drops leading zero nibbles, so a digest starting with 0x0a first prints as 31
     * characters beginning "a". The loop pads it back to 32 characters beginning "0a".
     */
    private String md5Hex(String keyStr)throws NoSuchAlgorithmException {
		String changedValue = null;
		if(keyStr != null)
		{
			MessageDigest messageDigest = null;
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(keyStr.getBytes());
			changedValue = new BigInteger(1, messageDigest.digest()).toString(16);
			while (changedValue.length() < 32) {
				changedValue = "0" + changedValue; 
			}
		}
		return changedValue;
	}
	/**
	 * Hashes the GBK bytes with MD5 instead. Formatting each byte with %02x pads every byte to two
	 * digits, so no extra padding step is needed. Any exception is printed and the method returns
	 * null. It is used only when md5Hex throws NoSuchAlgorithmException.
	 */
	private String md5HexGbk( String inputStr) {
        String digestHex = null;
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(inputStr.getBytes("GBK"));
            StringBuffer sb = new StringBuffer();
            for (byte digestByte : digest.digest()) {
                sb.append(String.format("%02x", digestByte & 0xFF));
            }
            digestHex = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return digestHex;
    }

    /**
     * 初始化控件和事件
     */
    private void initViews() {
        // Replaces a static list every time the screen is created, so any other reader of
        // AppConfig.itemList sees these seven entries, with "其他" last.
        AppConfig.itemList = new ArrayList<String>();
        AppConfig.itemList.add("银行");
        AppConfig.itemList.add("证券公司");
        AppConfig.itemList.add("保险公司");
        AppConfig.itemList.add("期货公司");
        AppConfig.itemList.add("基金公司");
        AppConfig.itemList.add("理财公司");
        AppConfig.itemList.add("其他");
        // findViewId
        navLeftButton = (Button) findViewById(R.id.navLeft);

        usernameEdit = (EditText) findViewById(R.id.regUsernameEditText);
        passwordEdit = (EditText) findViewById(R.id.regPassEdittext);
        passwordEdit.setLongClickable(false);  // 禁止密码长按粘贴
        ensurePasswordEdit = (EditText) findViewById(R.id.regEnsurePassEdittext);
        managerEdit = (EditText) findViewById(R.id.regServeManagerEdittext);

        nextButton = (Button) findViewById(R.id.regNextBt);
        // The button starts disabled. In this class, only updateNextButton switches it back on.
        nextButton.setBackgroundResource(R.drawable.btn_disable);  // 首先设置下一步按钮的背景
        nextButton.setClickable(false);  // 首先设置下一步不可点击
        protocolText = (TextView) findViewById(R.id.regProtocol);
        protocolCheckBox = (CheckBox) findViewById(R.id.regProtocolCheckBox);
        spinner = (MySpinnerTextView) findViewById(R.id.regIndustry);

        spinner.setOnItemClickedListener(new RegisterSpinnerItemClickListener(this));

        // 设置控件的点击事件
        navLeftButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // Ticked by default, so the protocol condition starts out satisfied.
        protocolCheckBox.setChecked(true);

        // 设置checkbox的监听器
        protocolCheckBox.setOnCheckedChangeListener(new RegisterCheckedListener(this));

        // 设置editText监听事件
        usernameEdit.addTextChangedListener(new UsernameWatcher(this));
        passwordEdit.addTextChangedListener(new PasswordWatcher(this));
        ensurePasswordEdit.addTextChangedListener(new EnsurePasswordWatcher(this));
        managerEdit.addTextChangedListener(new ManagerWatcher(this));

    }

    /**
     * 验证是否含有空格
     */
    private boolean containsSpace(String inputString) {
        // Only the ASCII space counts, so tabs and other whitespace pass. A null argument would
        // throw at length().
        boolean hasSpace = false;
        int inputStringLength = inputString.length();
        for (int i = 0; i < inputStringLength; i++) {
            if (inputString.charAt(i) == ' ') {
                hasSpace = true;
                break;
            }
        }
        return hasSpace;
    }

    /**
     * 验证输入是否合法
     */
    private void validateInput() {
        // Checks run in order: username, password, confirmation, industry, manager, protocol. The
        // first failure shows one toast and ends the method. A username must be 6 to 17 characters
        // and not all digits, so "abc12" fails with "最少6位". A password must be 6 to 16 characters
        // with no spaces.
        if (usernameEdit.getText() == null || usernameEdit.getText().length() == 0) {
            showToast(activity, "请输入您的用户名", 3000);
        } else {
            if (usernameEdit.getText().length() < 6) {
                showToast(activity,"用户名最少6位",3000);
            } else if (usernameEdit.getText().length() > 17) {
                showToast(activity,"用户名最长17位",3000);
            } else if (isNumber(usernameEdit.getText().toString())) {
                showToast(activity,"用户名不能全为数字",3000);
            } else {
                if (passwordEdit.getText() == null || passwordEdit.getText().length() == 0) {
                    showToast(activity,"请输入您的登录密码",3000);
                } else {
                    if (passwordEdit.getText().length() < 6) {
                        showToast(activity,"登录密码最少6位",3000);
                    } else if (passwordEdit.getText().length() > 16) {
                        showToast(activity,"登录密码最长16位",3000);
                    } else if (containsSpace(passwordEdit.getText().toString())) {
                        showToast(activity,"密码不能有空格",3000);
                    } else {
                        if (ensurePasswordEdit.getText() == null || ensurePasswordEdit.getText().length() == 0) {
                            showToast(activity,"请输入您的确认密码",3000);
                        } else {
                            // Compares the full strings, so a confirmation that differs only in
                            // case or trailing characters is rejected.
                            if (!passwordEdit.getText().toString().equals(ensurePasswordEdit.getText().toString())) {
                                showToast(activity,"密码不一致，请重新输入",3000);
                            } else {
                                // The spinner's prompt text means no industry has been chosen.
                                if (spinner.getText() == null || "请选择您所在行业".equals(spinner.getText())) {
                                    showToast(activity,"请选择您所在行业",3000);
                                } else {
                                    if (managerEdit.getText() == null || managerEdit.getText().length() == 0) {
                                        showToast(activity,"请输入您的服务经理姓名",3000);
                                    } else {
                                        if(!protocolCheckBox.isChecked()) {
                                            showToast(activity, "请阅读并同意服务协议", 3000);
                                        } else {
                                            //发起服务器请求
                                            submitRegistration();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    //客户经理姓名、用户名提交服务器

	private void submitRegistration() {
		if (NetworkUtils.isNetworkConnected(this)) {
            // Set before the request is sent so that onResume will not dismiss the progress dialog
            // while the request runs.
            requestPending = true;

            AppConfig.ENV_TYPE = 1;
			String[][] params = new String[3][2];  // 键值对模式传递参数
            params[0][0] = "user_name";  // 键值对第一项:键
            params[0][1] = usernameEdit.getText().toString();  // 键值对第一项:值
			params[1][0] = "manager";
			params[1][1] = managerEdit.getText().toString();
            params[2][0] = "check_value";
            // The check value is the MD5 hex of the username, then the manager name, then the
            // fixed suffix string. For example, "alice01" and "王" are hashed as "alice01王"
            // followed by the suffix.
            String checkValueSource = usernameEdit.getText().toString()
            		+managerEdit.getText().toString()+"CHECK_VALUE_SALT_PLACEHOLDER";
			String checkValue = null;

			// If MD5 is unavailable through md5Hex, the GBK-based variant is tried on the same
			// source string.
			try {
				checkValue = md5Hex(checkValueSource);
			} catch (NoSuchAlgorithmException e) {
				checkValue = md5HexGbk(checkValueSource);
			}
			params[2][1] = checkValue;
            // The three key/value pairs become the body, and the logged string includes both the
            // username and the check value.
            String requestString = buildJsonBody(params);
            AppContext.getInstance().logDebug("reg requstString:"+requestString);
            sendRequest(ApiUrls.checkRegisterInfoUrl, requestString, "post", registerHandler, 22);
            showProgress("正在提交注册信息，请稍候", false);
        } else {
            showToast(activity, "网络未连接，请连接网络", 3000);
        }
	}

	/**
     * 更新下一步的按钮的状态
     */
    public void updateNextButton() {
		// Calls toString on the spinner text, so a null text throws here before the checks below
		// run.
		System.out.println(spinner.getText().toString() + "");
        if (isUserNameIsLegal && isPasswordIsLengthLegal && isEnsurePasswordIsLegal
                && isManagerIsLegal && protocolCheckBox.isChecked()
				&& (!"请选择您所在行业".equals("" + spinner.getText()))) {
            nextButton.setBackgroundResource(R.drawable.login_button_selector);
            nextButton.setClickable(true);
            System.out.println("nextBt.setClickable(true);");
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_disable);
            nextButton.setClickable(false);
            System.out.println("nextBt.setClickable(false);");
        }
	
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 导航条导航
            case R.id.navLeft:
                // Closes the screen directly, with no confirmation.
                finish();
                break;

            // 下一步
            case R.id.regNextBt:
                // 验证输入是否合法
                validateInput();
                break;

            // 跳转服务协议页面
            case R.id.regProtocol:
                Intent intent = new Intent();
                // Opens the service-agreement screen on top of this one, which stays in place
                // beneath it.
                intent.setClass(this, ServeProtocolActivity.class);
                startActivity(intent);
                break;
        }
    }
}
