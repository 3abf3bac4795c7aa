/*
 * Shows the account balance and opens four sub pages from rows on the screen. On each resume it
 * reports an event and, unless it is returning from a sub page or a request is already pending,
 * requests the account data through loadAccountInfo with a handler built over this activity. Each
 * click reports its own event code, sets the static fromSubPage flag and starts the matching
 * activity, passing the stored account fields as extras. The back key opens an exit dialog with
 * code 1, which onProgress turns into leaving the app.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	TextView balanceIntView;
	TextView balanceFloatView;

	RelativeLayout serveLayout;
	RelativeLayout infoLayout;
	RelativeLayout encashLayout;
	RelativeLayout searchLayout;

	DecimalFormat moneyFormat;

	/**
	 * Static, so all instances share it; a click sets it before starting a sub page, and the next
	 * onResume reads it, skips the reload and clears it.
	 */
	public static boolean fromSubPage= false;
	/**
	 * These start empty and are copied into the sub-page intents as they stand when a row is
	 * clicked.
	 */
	String regDate = "";
	String area = "";
	String balance = "";
	String bankName= "";
	String bankCode= "";
	
	
	Handler handler = new MyAccountHandler(this);
	
	
	/**
	 * Sends an event with the given code and a one-pair body that holds the current user id.
	 */
	private void reportAction(String actionCode) {
		String[][] paramsDef = new String[1][2];
		paramsDef[0][0] = "user_id";
		paramsDef[0][1] = AppConfig.getInstance().getUserId();
		
		String data = buildJsonBody(paramsDef);
		 
		reportEvent(actionCode, data);
		 
	}

	/**
	 * 初始始界面
	 */
	private void initViews() {

		// 菜单名称设置
		TextView navTitle = (TextView) findViewById(R.id.navText);
		if (null != navTitle) {
			navTitle.setText(this.getResources()
					.getString(R.string.myAccountTitle));
		}

		balanceIntView = (TextView) this
				.findViewById(R.id.myaccount_balanceContentInt);
		balanceFloatView = (TextView) this
				.findViewById(R.id.myaccount_balanceContentFloat);

		encashLayout = (RelativeLayout) this
				.findViewById(R.id.myaccount_encashRe);
		encashLayout.setOnClickListener(this);
		serveLayout = (RelativeLayout) this.findViewById(R.id.myaccount_ServeRe);
		serveLayout.setOnClickListener(this);
	
		searchLayout = (RelativeLayout) this
				.findViewById(R.id.myaccount_SearchRe);
		searchLayout.setOnClickListener(this);
		infoLayout = (RelativeLayout) this
				.findViewById(R.id.myaccount_infoRe);
		infoLayout.setOnClickListener(this);

	}

	/**
	 * 获取帐户信息
	 */
	private void loadAccountInfo() {
		// Set before sending, so onResume neither dismisses the progress dialog nor starts a
		// second load while this one is pending.
		requestPending = true;
		AppConfig.ENV_TYPE = 1;
		// 组装自定义报文json参数
		String[][] paramsDef = new String[1][2];
		paramsDef[0][0] = "user_id";
		paramsDef[0][1] = AppConfig.getInstance().getUserId();
		
		String data = buildJsonBody(paramsDef);
		
		
		sendRequest(ApiUrls.myAccountUrl, data, "post", handler, 13);
		this.showProgress("正在获取账户信息，请稍候", false);
	}

	@Override
	public void onProgress(int rsCode) {
		// Code 1 is the same code that the back-key dialog in onKeyDown passes; code 20 opens the
		// login screen.
		switch (rsCode) {
		case 1:// 如果退出应用的话
			AppContext.getInstance().exitApp();
			break;
		case 20:
			Intent login = new Intent();
			login.setClass(MyAccountActivity.this, LoginActivity.class);
			startActivity(login);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// One intent is created per click and set up only by the matching branch; other ids leave
		// it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.myaccount_encashRe:
			reportAction("00000009");
			fromSubPage=true;
			intent.setClass(MyAccountActivity.this, EncashMentActicity.class);
			intent.putExtra("balance", balance);
			// The balance is also sent as the two pieces shown in the views, read from their
			// current text.
			intent.putExtra("balanceInt",balanceIntView.getText().toString());
			intent.putExtra("balanceFloat",balanceFloatView.getText().toString());
			intent.putExtra("bank",bankName );
			intent.putExtra("cardId",bankCode);
			startActivity(intent);
			break;
		case R.id.myaccount_ServeRe:
			reportAction("00000010");
			fromSubPage = true;
			intent.setClass(MyAccountActivity.this, ServeRateSearchActivity.class);
			startActivity(intent);

			break;
			
		case R.id.myaccount_SearchRe:
			reportAction("00000011");
			fromSubPage=true;
			intent.setClass(MyAccountActivity.this, AccountSerchActivity.class);
			startActivity(intent);
			break;
		case R.id.myaccount_infoRe:
			reportAction("00000012");
			fromSubPage=true;
			intent.setClass(MyAccountActivity.this, AccountInfoActivity.class);
			intent.putExtra("reg_date", regDate);
			intent.putExtra("area", area);
			intent.putExtra("bank_name", bankName);
			intent.putExtra("bank_code", bankCode);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The key is consumed, so the screen stays until the dialog's choice.
			this.showConfirmDialog(this.activity, "是否退出应用？", "提示",
					1, "是", "否", true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.my_account);
		// The format is built before initViews, and loads start only from onResume, so it exists
		// before any reply arrives.
		moneyFormat = new DecimalFormat("", new DecimalFormatSymbols(Locale.US));
		// For example, 1234567.5 formats as "1,234,567.50" and 0 as "0.00", in every locale: the
		// handler splits the text at its dot.
		moneyFormat.applyPattern("###,###,##0.00");

		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (!requestPending) {
			// 首次不进入没网络请求时的刷新界面方法
			this.dismissProgress();
		}
		
		// For example, returning from a sub page finds fromSubPage true, so no reload happens; the
		// flag is then cleared, so the next resume from elsewhere reloads.
		if (!fromSubPage) {
			if (!requestPending) {
				loadAccountInfo();
			}
		}
		fromSubPage=false;
		
		// Runs on every resume, including the first one after onCreate and every return from a sub
		// page.
		reportAction("00000008");
	}

}
