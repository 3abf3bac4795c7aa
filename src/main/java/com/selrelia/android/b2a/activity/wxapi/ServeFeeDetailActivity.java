/*
 * Shows the detail of one settlement, chosen by the settlement_id extra of the starting Intent.
 * onCreate builds the two number formats, reads the id and binds the views. onResume then sends
 * one post request carrying the user id and that id, with code 18 and ServeFeeDetailHandler as the
 * receiver of the reply. requestPending keeps onResume from dismissing the progress dialog or
 * sending again while a request is out. onProgress turns message codes into closing the screen or
 * going to the login screen.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <p>
 * Description ： 显示结算明细
 */
public class ServeFeeDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Starts empty and stays empty when the Intent has no settlement_id extra, in which case an
	 * empty id is sent.
	 */
	private String settlementId = "";
	Handler handler = new ServeFeeDetailHandler(this);
	TextView pName;
	TextView amount;
	TextView serveRate;
	TextView serveAmount;
	TextView adjustServeAmount;
	TextView adjustReason;
	TextView settleState;
	TextView outAmountDate; // 结算日期
	TextView outAmountDateTitle;
	TextView amountCollectInt; // 服务费整数部分
	TextView amountCollectFloat; // 服务费小数点部分
	DecimalFormat amountFormat;
	DecimalFormat plainFormat;
	boolean requested;

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.navLeft);
		backButton.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.navText);
		if (title != null) {
			title.setText(getResources().getString(R.string.serveFeeDetail_title));
		}

		amountCollectInt = (TextView) findViewById(R.id.serveFeeDetail_serveAmountCollectInt);
		amountCollectFloat = (TextView) findViewById(R.id.serveFeeDetail_serveAmountCollectFloat);
		outAmountDateTitle=(TextView) findViewById(R.id.serveFeeDetail_outAmountDateTitle);
		outAmountDate = (TextView) findViewById(R.id.serveFeeDetail_outAmountDate);
		pName = (TextView) findViewById(R.id.serveFeeDetail_pName);
		amount = (TextView) findViewById(R.id.serveFeeDetail_amount);
		serveRate = (TextView) findViewById(R.id.serveFeeDetail_serveRate);
		serveAmount = (TextView) findViewById(R.id.serveFeeDetail_serveAmount);
		adjustServeAmount = (TextView) findViewById(R.id.serveFeeDetail_adjustServeAmount);
		adjustReason = (TextView) findViewById(R.id.serveFeeDetail_adjustReason);
		settleState = (TextView) findViewById(R.id.serveFeeDetail_settleState);
	}

	private void requestDetail() {
		// Set before sending so that a resume during the request neither dismisses the progress
		// dialog nor starts a second request.
		requestPending = true;
		// ENV_TYPE is a shared static, so this value stays set for any code that reads it
		// afterwards.
		AppConfig.ENV_TYPE = 1;
		// Each row is a name and value pair that buildJsonBody turns into the request body.
		String[][] params = new String[2][2];
		params[0][0] = "user_id";
		params[0][1] = AppConfig.getInstance().getUserId();
		params[1][0] = "settlement_id";
		params[1][1] = settlementId;
		String requestStr = buildJsonBody(params);
		sendRequest(ApiUrls.querySettlementByIdUrl, requestStr, "post", handler, 18);
		AppContext.getInstance().logDebug("requstString:" + requestStr);
		showProgress("正在获取结算详情信息，请稍候", false);
	}

	@Override
	public void onProgress(int messageType) {
		// Code 1 just closes. Code 20 opens LoginActivity with CLEAR_TOP, which drops the
		// activities above it if it is already on the stack, and then closes. Any other code is
		// ignored.
		switch (messageType) {
		case 1:
			finish();
			break;
		case 20:
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navLeft:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.serve_fee_detail);
		amountFormat = new DecimalFormat("", new DecimalFormatSymbols(Locale.US));
		// Groups thousands and keeps two decimals, e.g. 1234567.5 becomes "1,234,567.50" and 0
		// becomes "0.00", in every locale: the handler splits the text at its dot.
		amountFormat.applyPattern("###,###,##0.00");
		plainFormat = new DecimalFormat("");
		Intent intent = getIntent();
		if (intent.getStringExtra("settlement_id") != null) {
			settlementId = intent.getStringExtra("settlement_id");
		}
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Progress is dismissed only when nothing is in flight, and the request is sent only if
		// neither requested nor requestPending is set.
		if (!requestPending) {
			dismissProgress();
		}
		if (!requested && !requestPending) {
			requestDetail();
		}
	}

}
