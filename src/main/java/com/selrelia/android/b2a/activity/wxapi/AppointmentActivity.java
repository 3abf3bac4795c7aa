/*
 * Appointment screen. initViews copies product, bank and prefill values from the Intent into the
 * views, and the submit button checks the amount and client name. submitAppointment then posts the
 * fields as JSON to the appointment address under request flag 6. The reply reaches
 * AppointmentHandler through handler. requestPending keeps onResume from dismissing the progress
 * dialog while the request is out, and onProgress opens login on dialog code 20.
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
 * 预约页面: a new appointment (appoimentStyle "0", from the product detail) or the change of an
 * order (appoimentStyle "1", from the trade detail). The amount is typed in 万.
 */
public class AppointmentActivity extends BaseActivity implements View.OnClickListener {

	/** The open appointment page, closed by the result page. */
	static AppointmentActivity instance;

	/** 预约金额(万) */
	EditText amountEditText;

	/** 客户姓名 */
	EditText clientNameEditText;

	/**
	 * Product short name, shown both as the page title and as the product name.
	 */
	String shortName;
	String accountName;
	String cardId;
	String bankName;
	/**
	 * Read from and sent under the key appoimentStyle, spelled that way in both places.
	 */
	String appointmentStyle;
	String proId;
	/**
	 * The order_id extra, sent even for a new appointment; there it may be null, which
	 * buildJsonBody sends as JSON null.
	 */
	String orderId;

	/**
	 * Page handler that receives the dispatched reply for flag 6.
	 */
	Handler handler = new AppointmentHandler(this);

	private void initViews() {
		Button navLeft = (Button) findViewById(R.id.navLeft);
		navLeft.setOnClickListener(this);

		Intent intent = getIntent();
		shortName = intent.getStringExtra("shortName");
		accountName = intent.getStringExtra("accountName");
		cardId = intent.getStringExtra("cardId");
		bankName = intent.getStringExtra("bankName");
		appointmentStyle = intent.getStringExtra("appoimentStyle");
		proId = intent.getStringExtra("proId");
		orderId = intent.getStringExtra("order_id");

		((TextView) findViewById(R.id.navText)).setText(shortName);
		((TextView) findViewById(R.id.appointment_productName)).setText(shortName);
		((TextView) findViewById(R.id.appointment_bankName)).setText(bankName);
		((TextView) findViewById(R.id.appointment_accountName)).setText(accountName);
		((TextView) findViewById(R.id.appointment_cardId)).setText(cardId);

		amountEditText = (EditText) findViewById(R.id.appointment_amount);
		clientNameEditText = (EditText) findViewById(R.id.appointment_clientName);
		// The hint shows the minimum purchase in 万 only when the caller passes it.
		if (null != intent.getStringExtra("min_purchase_amount")) {
			amountEditText.setHint("起购金额" + intent.getStringExtra("min_purchase_amount") + "万");
		}
		// A change starts from the order's amount and client.
		if (null != intent.getStringExtra("StringAppoimentAmount")) {
			amountEditText.setText(intent.getStringExtra("StringAppoimentAmount"));
		}
		if (null != intent.getStringExtra("clientName")) {
			clientNameEditText.setText(intent.getStringExtra("clientName"));
		}

		Button submitButton = (Button) findViewById(R.id.appointment_submitBt);
		submitButton.setOnClickListener(this);
	}

	/**
	 * 校验输入
	 */
	private void validateAndSubmit() {
		// Only an empty amount is refused here. The client name is trimmed, so spaces alone count
		// as empty.
		if (amountEditText.getText().toString().length() == 0) {
			showToast(activity, "请填写预约金额", 3000);
		} else if (clientNameEditText.getText().toString().trim().length() == 0) {
			showToast(activity, "请填写客户姓名", 3000);
		} else {
			submitAppointment();
		}
	}

	/**
	 * 提交预约
	 */
	private void submitAppointment() {
		// Set before sending, so an onResume during the request leaves the progress dialog up;
		// sendRequest sets it as well.
		requestPending = true;
		String[][] paramList = {
			/* 参数名           参数值*/
			{ "user_id",        AppConfig.getInstance().getUserId()},
			{ "product_no",     proId},
			{ "appoimentStyle", appointmentStyle},
			{ "order_id",       orderId},
			{ "amount",         amountEditText.getText().toString()},
			{ "client_name",    clientNameEditText.getText().toString().trim()},
		};
		// Flag 6 tells the dispatcher which request this reply belongs to.
		sendRequest(ApiUrls.appointmentUrl, buildJsonBody(paramList), "post", handler, 6);
		// Not cancelable, so the user has to wait for the reply.
		showProgress("正在提交预约，请稍候", false);
	}

	/**
	 * 对话框按钮回调: code 20 opens the login page.
	 */
	@Override
	public void onProgress(int code) {
		switch (code) {
		case 20:
			Intent goLogin = new Intent();
			goLogin.setClass(AppointmentActivity.this, LoginActivity.class);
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
		case R.id.appointment_submitBt:
			validateAndSubmit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the page in AppContext's activity list.
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.appointment);
		instance = this;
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
