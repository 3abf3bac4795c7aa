/*
 * Loads the user's account log from the server and shows it in three lists. onResume starts the
 * first fetch, and requestAccountList posts the user id, log type and resend value as a JSON body
 * while showing a progress dialog. onResult turns each reply into a numbered message posted to
 * AccountSearchHandler. The requestPending flag is set before each request and cleared on each
 * result, which keeps onResume from firing a second fetch while one is in flight. Tab switches and
 * the refresh button reuse the same request path, and a refresh is followed by a five-second
 * lockout.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.adapter.AccountSearchAdapter;
import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Account log screen with three tabs: all, in and out. Each tab has its own list, adapter,
 * resend value, paging fields and scroll listener. Only the checked tab's list is visible.
 */
public class AccountSerchActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	
	private RadioGroup radioGroup;
	private RadioButton allRadio;
	private RadioButton inRadio;
	private RadioButton outRadio;
	/**
	 * 刷新按钮
	 */
	Button refreshButton;
	
	String allEndFlag;
	String inEndFlag;
	String outEndFlag;
    /**
     * 显示数字
     */
    java.text.DecimalFormat amountFormat;
    
    private ListView allListView;
    private ListView inListView;
    private ListView outListView;
	List allItems;
	List inItems;
	List outItems;
	
	/**
	 * inLoaded and outLoaded gate the first fetch of the in and out tabs; a refresh clears both so
	 * the next visit to either tab fetches again.
	 */
	boolean outLoaded;
	boolean inLoaded;
	boolean listLoaded;
	boolean requesting;
	boolean refreshPending;
	
	/**
	 * Each tab's resend value is sent as the resend parameter; a refresh resets the checked tab's
	 * value to an empty string before sending it.
	 */
	String allResend = "";
	String inResend = "";
	String outResend = "";
	int allPageIndex = 0;
	int inPageIndex = 0;
	int outPageIndex = 0;
	int allTotal = 0;
	int inTotal = 0;
	int outTotal = 0;
	
	AccountSearchAdapter allAdapter;
	AccountSearchAdapter inAdapter;
	AccountSearchAdapter outAdapter;
	
	private Timer refreshTimer;
	
	/**
	 * Results reach the screen only through this handler: onResult never touches views itself and
	 * only posts messages via sendMessage.
	 */
	Handler handler = new AccountSearchHandler(this);
	/**
	 * Packs a code and a text into a Message: what is 1, 2 or 3 for a successful all, in or out
	 * query and 0 for any error, and obj carries the text to show.
	 */
	private void sendMessage(int requestType, String message) {
        Message msg = new Message();
        msg.what = requestType;
        msg.obj = message;
        handler.sendMessage(msg);
    }
	
	/**
	 * Request types 19, 20 and 21 pair with log types "0", "1" and "2" (all, in, out) and come
	 * back unchanged in onResult, which is how a reply is routed to the right tab.
	 */
	final void requestAccountList(String logType,String resend,int requestType,String message){
		// 请求处理中
		requestPending = true;
		
		AppConfig.ENV_TYPE = 1;
		
		// Each row is a name/value pair handed to buildJsonBody: user_id from AppConfig, then
		// log_type and resend from the caller.
		String[][] paramData = new String[3][2];
		paramData[0][0] = "user_id";
		paramData[0][1] = AppConfig.getInstance().getUserId();
		
		paramData[1][0] = "log_type";
		paramData[1][1] = logType;
		
		paramData[2][0] = "resend";
		paramData[2][1] = resend;
		
		String requestBody = buildJsonBody(paramData);
		sendRequest(ApiUrls.getAccountLogUrl, requestBody, "post", handler, requestType);
		showProgress(message, false);
	}
	
	/**
	 * Left-pads a number with zeros to three digits: 7 gives "007" and 42 gives "042", while 100
	 * or more is left as is, so 1234 gives "1234".
	 */
	final String padNumber(int index){
		StringBuffer indexString = new StringBuffer();
		if(index<10) indexString.append("00"+index);
		else if(10<=index&&index<100) indexString.append("0"+index);
		else indexString.append(""+index);
		return indexString.toString();
	}
	
	private void initViews(){
		
		radioGroup = (RadioGroup)findViewById(R.id.accountS_listRadioGroup);
		allRadio = (RadioButton)findViewById(R.id.accountS_listAllRadio);
		// The all tab starts checked, which matches the log type "0" that onResume fetches first.
		allRadio.setChecked(true);
		inRadio = (RadioButton)findViewById(R.id.accountS_InRadio);
		outRadio = (RadioButton)findViewById(R.id.accountS_OutRadio);
		radioGroup.setOnCheckedChangeListener(this);
		
		Button leftBt = (Button) findViewById(R.id.navLeft);
		leftBt.setOnClickListener(this);
		
		TextView textView = (TextView)findViewById(R.id.navText);
		if(textView!=null){
			textView.setText(getResources().getString(R.string.accountSearchTitle));
		}
		
		refreshButton = (Button) findViewById(R.id.navRight);
		refreshButton.setOnClickListener(this);
		
		// 全部列表
		allListView = (ListView) findViewById(R.id.accountS_allListView);
		allItems = new ArrayList();
		allAdapter = new AccountSearchAdapter(getApplicationContext(), allItems);
		allListView.setAdapter(allAdapter);
		allListView.setOnScrollListener(new AccountSearchFirstScrollListener(this));
		
		// 转入列表
		inListView = (ListView) findViewById(R.id.accountS_inListView);
		inItems = new ArrayList();
		inAdapter = new AccountSearchAdapter(getApplicationContext(), inItems);
		inListView.setAdapter(inAdapter);
		inListView.setOnScrollListener(new AccountSearchSecondScrollListener(this));
		
		// 转出列表
		outListView = (ListView) findViewById(R.id.accountS_outListView);
		outItems = new ArrayList();
		outAdapter = new AccountSearchAdapter(getApplicationContext(), outItems);
		outListView.setAdapter(outAdapter);
		outListView.setOnScrollListener(new AccountSearchThirdScrollListener(this));
		
	}
	
	/**
	 * 刷新 倒计时
	 */
	private void startRefreshCountdown(){

        // Greys out and disables refresh. A single timer task runs once after 5000 ms; the last
        // countdown's timer is ended first.
        refreshButton.setTextColor(Color.GRAY);
		refreshButton.setClickable(false);
		
		if(refreshTimer!=null) refreshTimer.cancel();
		// A cancelled Timer cannot accept new tasks, so each countdown needs a fresh one.
		refreshTimer = new Timer();
		AccountSearchRefreshTimerTask refreshTask = new AccountSearchRefreshTimerTask(this);
		refreshTimer.schedule(refreshTask, 5000);
		
	}
	
	@Override
	public void onProgress(int state) {
		super.onProgress(state);
		switch (state){
		// State 20 sends the user to the login screen. FLAG_ACTIVITY_CLEAR_TOP drops any
		// activities stacked above an existing login screen, and this screen finishes as well.
		case 20:
			Intent intent = new  Intent();   
			intent.setClass(this, LoginActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);   
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResult(HashMap result, int requestType) {
		super.onResult(result, requestType);
		
		// 请求完成
		this.resultMap = result;
		this.requestPending = false;
		// A reply with no resp_code yields message 0 with a data-error text. A code of "00" maps
		// request type 19, 20 or 21 to message 1, 2 or 3, and "41" gets its own invalid-type text.
		if (this.resultMap.get("resp_code") != null) {
			String respCode = (String) this.resultMap.get("resp_code");
			if (respCode.equals("00")) {

				//请求成功
				if(19==requestType) this.sendMessage(1, "查询成功");
				else if(20==requestType) this.sendMessage(2, "查询成功");
				else if(21==requestType) this.sendMessage(3, "查询成功");
			} else {
				if (respCode.equals("41")) {
					this.sendMessage(0, "类型无效");
				} else {
					// For any other code, the server's own description is shown when present, and
					// the generic server-error text is used when it is absent.
					if (this.resultMap.get("resp_desc") != null) {
						this.sendMessage(0, (String) this.resultMap.get("resp_desc"));
					} else
						this.sendMessage(0, "服务器错误，请稍后再试");
				}
			}
		} else {
			this.sendMessage(0, "服务器数据错误!");
		}
		
	}
 

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch (checkedId) {
        case R.id.accountS_listAllRadio:
        	
        	if(allListView!=null) allListView.setVisibility(View.VISIBLE);
        	if(inListView!=null) inListView.setVisibility(View.GONE);
        	if(outListView!=null) outListView.setVisibility(View.GONE);
        	
        	// The all tab refetches on reselection only after a refresh has run, while the in and
        	// out tabs fetch whenever they are not yet loaded; in every case the tab's list is
        	// made visible before any request.
        	if(refreshPending){
        		requesting = true;
        		requestAccountList("0","",19,"正在获取账户列表信息，请稍候");
        	}
            break;
        case R.id.accountS_InRadio:

        	if(allListView!=null) allListView.setVisibility(View.GONE);
        	if(inListView!=null) inListView.setVisibility(View.VISIBLE);
        	if(outListView!=null) outListView.setVisibility(View.GONE);
        	
        	if(!inLoaded){
        		requesting = true;
        		requestAccountList("1","",20,"正在获取账户列表信息，请稍候");
        	}
            break;
        case R.id.accountS_OutRadio:

        	if(allListView!=null) allListView.setVisibility(View.GONE);
        	if(inListView!=null) inListView.setVisibility(View.GONE);
        	if(outListView!=null) outListView.setVisibility(View.VISIBLE);
        	
        	if(!outLoaded){
        		requesting = true;
        		requestAccountList("2","",21,"正在获取账户列表信息，请稍候");
        	}
            break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.navLeft:
			finish();
			break;
			
		case R.id.navRight:
			
			// Only the checked tab is refreshed now; clearing inLoaded and outLoaded and setting
			// refreshPending makes the other tabs fetch again when next selected.
			requesting = true;
			if(allRadio.isChecked()){
				allResend = "";
				requestAccountList("0",allResend,19,"正在刷新账户列表信息，请稍候");
			}else if(inRadio.isChecked()){
				inResend = "";
				requestAccountList("1",inResend,20,"正在刷新账户列表信息，请稍候");
			}else if(outRadio.isChecked()){
				outResend = "";
				requestAccountList("2",outResend,21,"正在刷新账户列表信息，请稍候");
			}
			// The countdown disables the refresh button right after the request goes out, so
			// repeated taps cannot queue further refreshes for five seconds.
			startRefreshCountdown();
			refreshPending = true;
			inLoaded = false;
			outLoaded = false;
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.account_search);
		//金额显示类
		this.amountFormat = new java.text.DecimalFormat();
		// The pattern gives digit grouping and two decimals, e.g. 1234567.5 formats as
		// "1,234,567.50".
		this.amountFormat.applyPattern("###,###,##0.00");
		this.initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The progress dialog is dismissed only when no request is in flight, so a dialog shown
		// for a pending request stays up across a pause and resume.
		if(!requestPending) this.dismissProgress();
		// Fetches the all list on resume unless it is already loaded or a request is still
		// pending.
		if(!this.listLoaded&&!requestPending){
			this.requestAccountList("0",this.allResend,19,"正在获取账户列表信息，请稍候");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A refresh countdown still running ends with the screen.
		if(refreshTimer!=null) refreshTimer.cancel();
	}
}
