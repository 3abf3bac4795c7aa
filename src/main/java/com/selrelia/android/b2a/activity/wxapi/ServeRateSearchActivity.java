/*
 * Lists settlements in three tabs: all, unsettled and settled. Each tab has its own list, adapter
 * and ListView, and a radio group shows one ListView while hiding the other two. requestRates
 * sends the query with status 0, 1 or 2 and code 15, 16 or 17. onResult maps that code to handler
 * message 1, 2 or 3, or posts message 0 with error text, and ServeRateSearchHandler updates the
 * screen. The refresh button reloads the checked tab and is greyed out for five seconds by a
 * timer.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.adapter.ServeRateSearchAdapter;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 服务费相关查询界面
 */
public class ServeRateSearchActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private Timer refreshTimer;
	private boolean unLoggedIn;
	private RadioGroup filterGroup;
	private RadioButton allRadio;
	private RadioButton unsuccessRadio;
	private RadioButton successRadio;

	String allEndFlag;
	String unsuccessEndFlag;
	String successEndFlag;

	boolean searching;
	boolean requesting;
	Button refreshButton;
	List allList;
	List unsettleList;
	List settleList;
	ListView allListView;
	ListView unsettleListView;
	private ListView settleListView;
	ServeRateSearchAdapter allAdapter, unsettleAdapter, settleAdapter;
	/**
	 * Checked before fetching a tab. A refresh click clears the unsettled and settled flags, so
	 * those tabs load again when next selected.
	 */
	boolean allRequested, unsuccessRequested, successRequested;
	/**
	 * Passed as the resend parameter; a refresh click resets the checked tab's value to empty
	 * before sending.
	 */
	String allResend = "", unsuccessResend = "", successResend = "";
	int allPage = 0, unsuccessPage = 0, successPage = 0;
	int allCount = 0, unsuccessCount = 0, successCount = 0;

	// 统一的handler，用来处理后台线程提交的结果更新消息
	Handler handler = new ServeRateSearchHandler(this);

	// 封装 在后台线程中更新界面
	private void postMessage(int what, String content) {
		// Code 0 carries error text, and codes 1 to 3 carry a tab's success text; the handler
		// reads both the code and the text.
		Message msg = new Message();
		msg.what = what;
		msg.obj = content;
		handler.sendMessage(msg);
	}

	/**
	 * 请求列表，包括全部，未结算，已结算3张列表
	 */
	final void requestRates(String status, String resend, int trans, String message) {
		// requestPending is raised so that onResume does not start another fetch while this one is
		// out; the trans code comes back in onResult to pick the tab.
		AppConfig.ENV_TYPE = 1;
		requestPending = true;
		String[][] params = new String[3][2];
		params[0][0] = "user_id";
		params[0][1] = AppConfig.getInstance().getUserId();
		params[1][0] = "settle_status";
		params[1][1] = status;
		params[2][0] = "resend";
		params[2][1] = resend;

		String requestStr = buildJsonBody(params);
		AppContext.getInstance().logDebug("serveratesearchactivity requstString>>>>>>>>>>>>>>>>>>>>:" + requestStr);
		sendRequest(ApiUrls.querySettlementUrl, requestStr, "post", handler, trans);
		showProgress(message, false);
	}

	/**
	 * Left-pads to three digits: 7 gives "007" and 42 gives "042", while 100 or more is kept as
	 * is, so 1234 gives "1234".
	 */
	final String padNumber(int input) {
		StringBuffer buffer = new StringBuffer();
		if (input < 10) {
			buffer.append("00" + input);
		} else if (10 <= input && input < 100) {
			buffer.append("0" + input);
		} else {
			buffer.append("" + input);
		}
		return buffer.toString();
	}

	private void initViews() {
		filterGroup = (RadioGroup) findViewById(R.id.s_listRadioGroup);
		allRadio = (RadioButton) findViewById(R.id.s_listAllRadio);
		// The all tab is checked before the listener is attached, so this initial check does not
		// reach onCheckedChanged.
		allRadio.setChecked(true);
		unsuccessRadio = (RadioButton) findViewById(R.id.s_listUnsuccessRadio);
		successRadio = (RadioButton) findViewById(R.id.s_listSuccessRadio);
		filterGroup.setOnCheckedChangeListener(this);
		Button backButton = (Button) findViewById(R.id.navLeft);
		backButton.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.navText);
		if (title != null) {
			title.setText(getResources().getString(R.string.serveSearchTitle));
		}
		refreshButton = (Button) findViewById(R.id.navRight);
		refreshButton.setOnClickListener(this);

		allListView = (ListView) findViewById(R.id.s_allListView);
		// Each ListView gets its own list, adapter and scroll listener class, while all three
		// share the item click listener class.
		allList = new ArrayList();
		allAdapter = new ServeRateSearchAdapter(getApplicationContext(), allList);
		allListView.setAdapter(allAdapter);
		allListView.setOnItemClickListener(new ServeRateSearchItemClickListener(this));
		allListView.setOnScrollListener(new FirstFeeListScrollListener(this));

		unsettleListView = (ListView) findViewById(R.id.s_UnsettleListView);
		unsettleList = new ArrayList();
		unsettleAdapter = new ServeRateSearchAdapter(getApplicationContext(), unsettleList);
		unsettleListView.setAdapter(unsettleAdapter);
		unsettleListView.setOnItemClickListener(new ServeRateSearchItemClickListener(this));
		unsettleListView.setOnScrollListener(new SecondFeeListScrollListener(this));

		settleListView = (ListView) findViewById(R.id.s_settleListView);
		settleList = new ArrayList();
		settleAdapter = new ServeRateSearchAdapter(getApplicationContext(), settleList);
		settleListView.setAdapter(settleAdapter);
		settleListView.setOnItemClickListener(new ServeRateSearchItemClickListener(this));
		settleListView.setOnScrollListener(new ThirdFeeListScrollListener(this));

		Intent serveIntent = getIntent();
		// Defaults to false when the extra is absent; finishWithMain reads it when the screen
		// closes.
		unLoggedIn = serveIntent.getBooleanExtra("unLogin", false);
	}

	/**
	 * 关闭界面，未登录进入时先回到主界面
	 */
	private void finishWithMain() {
		// CLEAR_TOP drops any activities above an existing MyTabActivity before this screen
		// finishes.
		if (unLoggedIn) {
			Intent intent = new Intent();
			intent.setClass(this, MyTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * 暂时禁用刷新按钮，5秒后由定时任务恢复
	 */
	private void disableRefreshTemporarily() {
		refreshButton.setTextColor(Color.GRAY);
		refreshButton.setClickable(false);
		// A new Timer is created on every call, after the last one is cancelled. After 5000 ms the
		// task receives this activity to restore the button.
		if (refreshTimer != null) refreshTimer.cancel();
		refreshTimer = new Timer();
		ServeRateSearchTimerTask timerTask = new ServeRateSearchTimerTask(this);
		refreshTimer.schedule(timerTask, 5000L);
	}

	@Override
	public void onProgress(int messageType) {
		// super runs first; here only code 20 is acted on, by opening LoginActivity and closing
		// this screen.
		super.onProgress(messageType);
		switch (messageType) {
		case 20:
			Intent loginIntent = new Intent();
			loginIntent.setClass(this, LoginActivity.class);
			Intent startIntent = getIntent();
			// When the screen was started with reEnter set, the login screen is given an Intent
			// with a fixed action as its nextIntent extra.
			if (startIntent.getBooleanExtra("reEnter", false)) {
				Intent nextIntent = new Intent("HUIFU_PUSH_B2A_SERVERLIST_ACTIVITY");
				loginIntent.putExtra("nextIntent", nextIntent);
			}
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
			finish();
			break;
		}
	}

	@Override
	public void onResult(HashMap result, int transCode) {
		super.onResult(result, transCode);
		// requestPending is cleared as each reply arrives, successful or not, so onResume may
		// fetch again.
		resultMap = result;
		requestPending = false;
		// resp_code must be present as a String. A "00" reply with an unknown trans code posts
		// nothing, and any other resp_code posts message 0 with resp_desc or a fixed fallback
		// text.
		if (((String) resultMap.get("resp_code")).equals("00")) {
			if (15 == transCode) {
				postMessage(1, "查询成功");
			} else if (16 == transCode) {
				postMessage(2, "查询成功");
			} else if (17 == transCode) {
				postMessage(3, "查询成功");
			}
		} else {
			if (resultMap.get("resp_desc") != null) {
				postMessage(0, (String) resultMap.get("resp_desc"));
			} else {
				postMessage(0, "服务器错误，请稍后再试");
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The all tab refetches on selection only after a refresh click has set searching, while
		// the other two fetch only while their requested flag is false. For example, after a
		// refresh, choosing the settled tab sends status 2 with code 17.
		switch (checkedId) {
		case R.id.s_listAllRadio:
			if (allListView != null) {
				allListView.setVisibility(View.VISIBLE);
			}
			if (unsettleListView != null) {
				unsettleListView.setVisibility(View.GONE);
			}
			if (settleListView != null) {
				settleListView.setVisibility(View.GONE);
			}
			if (searching) {
				requesting = true;
				requestRates("0", "", 15, "正在获取服务费信息，请稍候");
			}
			break;
		case R.id.s_listUnsuccessRadio:
			if (allListView != null) {
				allListView.setVisibility(View.GONE);
			}
			if (unsettleListView != null) {
				unsettleListView.setVisibility(View.VISIBLE);
			}
			if (settleListView != null) {
				settleListView.setVisibility(View.GONE);
			}
			if (!unsuccessRequested) {
				requesting = true;
				requestRates("1", "", 16, "正在获取服务费信息，请稍候");
			}
			break;
		case R.id.s_listSuccessRadio:
			if (allListView != null) {
				allListView.setVisibility(View.GONE);
			}
			if (unsettleListView != null) {
				unsettleListView.setVisibility(View.GONE);
			}
			if (settleListView != null) {
				settleListView.setVisibility(View.VISIBLE);
			}
			if (!successRequested) {
				requesting = true;
				requestRates("2", "", 17, "正在获取服务费信息，请稍候");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navLeft:
			finishWithMain();
			break;
		case R.id.navRight:
			// The checked tab is reloaded from an empty resend value. searching is then set so the
			// all tab reloads whenever it is chosen, and the other two requested flags are
			// cleared.
			requesting = true;
			if (allRadio.isChecked()) {
				allResend = "";
				requestRates("0", allResend, 15, "正在刷新服务费信息，请稍候");
			} else if (unsuccessRadio.isChecked()) {
				unsuccessResend = "";
				requestRates("1", unsuccessResend, 16, "正在刷新服务费信息，请稍候");
			} else if (successRadio.isChecked()) {
				successResend = "";
				requestRates("2", successResend, 17, "正在刷新服务费信息，请稍候");
			}
			disableRefreshTemporarily();
			searching = true;
			successRequested = false;
			unsuccessRequested = false;
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.serve_rate);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishWithMain, and the event is still passed to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finishWithMain();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume with nothing in flight loads the all tab, as long as allRequested is
		// still false.
		if (!requestPending) {
			dismissProgress();
		}
		if (!allRequested && !requestPending) {
			requestRates("0", "", 15, "正在获取服务费信息，请稍候");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A refresh countdown still running ends with the screen.
		if (refreshTimer != null) refreshTimer.cancel();
	}
}
