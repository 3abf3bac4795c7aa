/*
 * Withdrawal screen. initViews shows the balance parts, bank and card from the Intent, and the
 * confirm button checks the amount against the balance. submitEncash then posts the user id and
 * amount as JSON to the withdraw address under flag 14. Replies go to EncashEnsureHandler, and
 * onProgress reacts to the dialog codes that follow.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

/**
 * 取现页面: shows the balance and the bank card and sends the amount (yuan) to withdraw.
 */
public class EncashEnsureActivity extends BaseActivity implements View.OnClickListener {

	/** 取现金额(元) */
	EditText amountEditText;

	/** The account balance in yuan as the server sent it. */
	String balance;

	Handler handler = new EncashEnsureHandler(this);

	private void initViews() {
		Button navLeft = (Button) findViewById(R.id.navLeft);
		navLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.navText)).setText("取现");

		Intent intent = getIntent();
		// Kept as text for the amount check; balanceInt and balanceFloat are only displayed.
		balance = intent.getStringExtra("balance");
		((TextView) findViewById(R.id.encash_balanceInt)).setText(intent.getStringExtra("balanceInt"));
		((TextView) findViewById(R.id.encash_balanceFloat)).setText(intent.getStringExtra("balanceFloat"));
		((TextView) findViewById(R.id.encash_bank)).setText(intent.getStringExtra("bank"));
		((TextView) findViewById(R.id.encash_cardId)).setText(intent.getStringExtra("cardId"));

		amountEditText = (EditText) findViewById(R.id.encash_amount);
		Button ensureButton = (Button) findViewById(R.id.encash_ensureBt);
		ensureButton.setOnClickListener(this);
	}

	/**
	 * 校验取现金额
	 */
	private void validateAndSubmit() {
		String amount = amountEditText.getText().toString();
		// The balance is empty when the account page had not loaded it yet.
		double available = (balance == null || balance.length() == 0) ? 0 : Double.valueOf(balance);
		// Double.valueOf cannot parse a lone dot, so it is treated here as an empty amount.
		if (amount.length() == 0 || ".".equals(amount)) {
			showToast(activity, "请输入取现金额", 3000);
		} else if (Double.valueOf(amount) > available) {
			showToast(activity, "取现金额不能大于账户余额", 3000);
		} else {
			submitEncash(amount);
		}
	}

	/**
	 * 提交取现
	 */
	private void submitEncash(String amount) {
		requestPending = true;
		String[][] paramList = {
			/* 参数名           参数值*/
			{ "user_id",        AppConfig.getInstance().getUserId()},
			{ "amount",         amount},
		};
		// Flag 14 identifies the withdrawal reply.
		sendRequest(ApiUrls.withdrawUrl, buildJsonBody(paramList), "post", handler, 14);
		showProgress("正在提交取现，请稍候", false);
	}

	/**
	 * 对话框按钮回调: code 0 (withdrawn) closes the page, code 20 opens the login page.
	 */
	@Override
	public void onProgress(int progress) {
		switch (progress) {
		case 0:
			finish();
			break;
		case 20:
			Intent goLogin = new Intent();
			goLogin.setClass(EncashEnsureActivity.this, LoginActivity.class);
			startActivity(goLogin);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navLeft:
			finish();
			break;
		case R.id.encash_ensureBt:
			validateAndSubmit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.encash);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A leftover progress dialog is dismissed only when no request is out.
		if (!requestPending) {
			dismissProgress();
		}
	}
}
