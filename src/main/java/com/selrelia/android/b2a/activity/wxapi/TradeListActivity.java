/*
 * Shows the user's orders in three lists (all, unsuccessful, successful), switched by a radio
 * group so only one ListView is visible at a time. Each list has its own data, adapter, resend
 * value, end flag, count and scroll listener. requestTradeList posts to queryOrderUrl with the
 * list type and a request code. onResult turns the reply into a message for TradeListHandler: what
 * 1, 2 or 3 for a successful reply to code 7, 8 or 9, and 0 with error text otherwise. The all
 * list loads on resume and the other two when first selected, and the refresh button reloads the
 * checked list and then locks itself for five seconds.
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
import com.selrelia.android.b2a.adapter.TradeListAdapter;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 交易明细页面
 */
public class TradeListActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	/** 标识是否需要刷新 */
	public static boolean needRefresh = false;
	
	/** 当前页面实例 */
	public static TradeListActivity instance;
	
	/** 是否点击过刷新 */
	boolean refreshRequested;
	
	/** 成功交易列表是否已请求过 */
	boolean successLoaded;
	
	/** 失败交易列表是否已请求过 */
	boolean unsuccessLoaded;
	
	/** 是否正在加载数据 */
	boolean loading;
	
	/** 刷新定时器 */
	private Timer refreshTimer;
	
	/** 交易状态选择单选框 */
	private RadioGroup statusRadioGroup;
	
	/** 全部单选框 */
	RadioButton allRadio;
	
	/** 失败单选框 */
	RadioButton unsuccessRadio;
	
	/** 成功单选框 */
	RadioButton successRadio;
	
	/** 刷新 */
	Button refreshButton;
	
	/** 全部列表集合 */
	List allTrades;
	
	/** 失败交易列表集合 */
	List unsuccessTrades;
	
	/** 成功交易列表集合 */
	List successTrades;
	
	/** 全部交易列表 */
	ListView allListView;
	
	/** 失败交易列表 */
	ListView unsuccessListView;
	
	/** 成功交易列表 */
	private ListView successListView;
	
	/** 全部交易列表适配器 */
	TradeListAdapter allAdapter;
	
	/** 失败交易列表适配器 */
	TradeListAdapter unsuccessAdapter;
	
	/** 成功交易列表适配器 */
	TradeListAdapter successAdapter;
	
	/**
	 * When true and needRefresh is also set with no request in flight, onResume empties all three
	 * lists and fetches the all list again.
	 */
	boolean reloadPending;
	
	String allLastOrderId;
	String unsuccessLastOrderId;
	String successLastOrderId;
	
	/** 全部列表请求的 resend 参数 */
	String allResend = "";
	
	/** 失败列表请求的 resend 参数 */
	String unsuccessResend = "";
	
	/** 成功列表请求的 resend 参数 */
	String successResend = "";
	
	/** 全部列表的 end_flag, "1" 表示已到最后一页 */
	String allEndFlag = "0";
	
	/** 失败列表的 end_flag */
	String unsuccessEndFlag = "0";
	
	/** 成功列表的 end_flag */
	String successEndFlag = "0";

	/** 各列表最后可见的行数 */
	int allPage = 0, unsuccessPage = 0, successPage = 0;

	/** 全部总条数 */
	int allCount = 0;
	
	/** 失败总条数 */
	int unsuccessCount = 0;
	
	/** 成功总条数 */
	int successCount = 0;
	
	/**
	 * 向 handler 发送结果消息
	 */
	private void showMessage(int resultCode,String msg){
		// Results are posted to the handler, so the view updates run on the handler's thread
		// rather than in onResult's caller.
		Message message = new Message();
		message.what = resultCode;
		message.obj = msg;
		handler.sendMessage(message);
	}
	
	/**
	 * 请求交易列表信息
	 */
	final void requestTradeList(String type, String resend, int code, String tip){
		// type "0", "1" or "2" selects the all, unsuccess or success list and pairs with code 7, 8
		// or 9. An empty resend asks for the first page.
		requestPending = true;
		AppConfig.ENV_TYPE = 1;
		String[][] paramList =
				{
				/* 参数名           参数值*/
				{ "user_id",        AppConfig.getInstance().getUserId()},
				{ "order_status",	type},
				{ "resend",			resend},
		};

		String requString = this.buildJsonBody(paramList);
		// The code comes back with the reply, and onResult uses it to choose the message sent to
		// the handler.
		this.sendRequest(ApiUrls.queryOrderUrl, requString, "post", handler, code);
		showProgress(tip, false);
	}
	
	/**
	 * 补0方法
	 * @param number   序号
	 * @return  转化后的序号
	 */
	String padNumber(int number){
		// Pads to three digits: 7 gives "007", 42 gives "042", and 123 or any larger number is
		// returned unchanged.
		StringBuffer result = new StringBuffer();
		if(number < 10){
			result.append("00" + number);
		}else if(10 <= number && number < 100){
			result.append("0" + number);
		}else{
			result.append("" + number);
		}
		return result.toString();
	}
	
	/**
	 * 上报事件
	 * @param code  事件代码
	 */
	private void reportAction(String code){
		String[][] paramList =
			{
			/* 参数名           参数值*/
			{ "user_id",        AppConfig.getInstance().getUserId()},
		};
		String requString = this.buildJsonBody(paramList);
		reportEvent(code, requString);
	}
	
	/**
	 * 初始化
	 */
	private void initViews(){
		
		statusRadioGroup = (RadioGroup) findViewById(R.id.t_listRadioGroup);
		allRadio = (RadioButton) findViewById(R.id.t_listAllRadio);
		unsuccessRadio = (RadioButton) findViewById(R.id.t_listUnsuccessRadio);
		successRadio = (RadioButton) findViewById(R.id.t_listSuccessRadio);
		// All is checked before the listener is registered, so the initial selection does not
		// trigger onCheckedChanged or a request.
		allRadio.setChecked(true);
		statusRadioGroup.setOnCheckedChangeListener(this);
		//头部标题
		TextView navTitle = (TextView) findViewById(R.id.navText);
		if(navTitle != null){
			navTitle.setText(this.getResources().getString(R.string.tradeListTitle));
		}
		
		//刷新按钮
		refreshButton = (Button)findViewById(R.id.navRight);
		refreshButton.setOnClickListener(this);
		
		allListView = (ListView) findViewById(R.id.t_allListView);
		allTrades = new ArrayList();
		allAdapter = new TradeListAdapter(getApplicationContext(), allTrades);
		allListView.setAdapter(allAdapter);
		// Each list gets its own item-click listener instance, and each gets a different scroll
		// listener class.
		allListView.setOnItemClickListener(new TradeListItemClickListener(TradeListActivity.this));
		allListView.setOnScrollListener(new TradeListFirstScrollListener(TradeListActivity.this));
		
		unsuccessListView = (ListView) findViewById(R.id.t_UnSuccessListView);
		unsuccessTrades = new ArrayList();
		unsuccessAdapter = new TradeListAdapter(getApplicationContext(), unsuccessTrades);
		unsuccessListView.setAdapter(unsuccessAdapter);
		unsuccessListView.setOnItemClickListener(new TradeListItemClickListener(TradeListActivity.this));
		unsuccessListView.setOnScrollListener(new TradeListSecondScrollListener(TradeListActivity.this));
		
		successListView = (ListView) findViewById(R.id.t_successListView);
		successTrades = new ArrayList();
		successAdapter = new TradeListAdapter(getApplicationContext(), successTrades);
		successListView.setAdapter(successAdapter);
		successListView.setOnItemClickListener(new TradeListItemClickListener(TradeListActivity.this));
		successListView.setOnScrollListener(new TradeListThirdScrollListener(TradeListActivity.this));
	
	}
	
	/**
	 * 对话框按钮回调
	 * @param progress  回调代码
	 */
	@Override
	public void onProgress(int progress){
		switch(progress){
		case 1:
			// Code 1 comes from the exit dialog shown on the back key.
			AppContext.getInstance().exitApp();
			break;
		case 20:
			Intent goLogin = new Intent();
			goLogin.setClass(TradeListActivity.this, LoginActivity.class);
			// If this screen was opened with reEnter set, the login intent carries a nextIntent
			// with this action string.
			if (getIntent().getBooleanExtra("reEnter", false)) {
				goLogin.putExtra("nextIntent", new Intent("HUIFU_PUSH_B2A_PRODUCTDETAILTRADELIST_ACTIVITY"));
			}
			this.startActivity(goLogin);
			break;
		default:
			break;
		}
	}
	
	Handler handler = new TradeListHandler(this);
	
	/**
	 * 请求结果处理
	 * @param result  返回数据
	 * @param code    请求代码
	 */
	@Override
	public void onResult(HashMap result, int code){
		// Each reply replaces resultMap, and needRefresh and requestPending are cleared before the
		// reply is examined.
		super.onResult(result, code);
		this.resultMap = result;
		needRefresh = false;
		requestPending = false;
		if(this.resultMap != null){
			if(this.resultMap.get("resp_code") != null){
				// A resp_code of "00" with code 7, 8 or 9 maps to message 1, 2 or 3; a success
				// reply with any other code sends no message.
				if(((String) this.resultMap.get("resp_code")).equals("00")){
					if(7 == code){
						showMessage(1, "查询成功");
					}else if(8 == code){
						showMessage(2, "查询成功");
					}else if(9 == code){
						showMessage(3, "查询成功");
					}
				}else if(((String) this.resultMap.get("resp_code")).equals("41")){
					showMessage(0, "系统错误");
				}else if(this.resultMap.get("resp_desc") != null){
					showMessage(0, (String) this.resultMap.get("resp_desc"));
				}else{
					showMessage(0, "服务器错误，请稍后再试");
				}
			}else{
				showMessage(0, "服务器数据错误!");
			}
		}else{
			showMessage(0, "服务器数据错误!");
		}
	}
	
	/**
	 * 开启刷新计时器
	 */
	private void startRefreshTimer(){
		// The button stays grey and unclickable until the timer task runs, 5000 ms later on the
		// Timer's own thread.
		refreshButton.setTextColor(Color.GRAY);
		refreshButton.setClickable(false);
		// The last countdown's timer is ended before a new one starts.
		if(refreshTimer!=null) refreshTimer.cancel();
		refreshTimer = new Timer();
		TradeListRefreshTimerTask refreshTimerTask = new TradeListRefreshTimerTask(TradeListActivity.this);
		refreshTimer.schedule(refreshTimerTask, 5000);
	}
	
	
	/**
	 * Radio 监听事件
	 * @param group			父布局RadioGroup
	 * @param checkedId		选中的RadioButton ID
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId){
		// Switching shows one list and hides the other two before deciding whether that list needs
		// loading.
		switch(checkedId){
		case R.id.t_listAllRadio:
			if(allListView != null){
				allListView.setVisibility(ListView.VISIBLE);
			}
			if(unsuccessListView != null){
				unsuccessListView.setVisibility(ListView.GONE);
			}
			if(successListView != null){
				successListView.setVisibility(ListView.GONE);
			}
			
			// refreshRequested is set by the refresh button and never cleared in this class, so
			// after one refresh every selection of All fetches its first page again.
			if(refreshRequested){
				loading = true;
				requestTradeList("0", "", 7, "正在获取交易列表信息，请稍候");
			}
			
			break;
		case R.id.t_listUnsuccessRadio:
			if(allListView != null){
				allListView.setVisibility(ListView.GONE);
			}
			if(unsuccessListView != null){
				unsuccessListView.setVisibility(ListView.VISIBLE);
			}
			if(successListView != null){
				successListView.setVisibility(ListView.GONE);
			}
			
			// The unsuccessful list is fetched whenever its loaded flag is false; the refresh
			// button clears the flag, and the same holds for the successful list.
			if(!unsuccessLoaded){
				loading = true;
				requestTradeList("1", "", 8, "正在获取交易列表信息，请稍候");
			}
			
			break;
		case R.id.t_listSuccessRadio:
			if(allListView != null){
				allListView.setVisibility(ListView.GONE);
			}
			if(unsuccessListView != null){
				unsuccessListView.setVisibility(ListView.GONE);
			}
			if(successListView != null){
				successListView.setVisibility(ListView.VISIBLE);
			}
			
			if(!successLoaded){
				loading = true;
				requestTradeList("2", "", 9, "正在获取交易列表信息，请稍候");
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 页面点击处理
	 * @param view  当前控件
	 */
	@Override
	public void onClick(View view){
		switch(view.getId()){
		
		//刷新交易列表
		case R.id.navRight:
			// The checked list's resend value is cleared, so the refresh fetches that list's first
			// page.
			loading = true;
			if(allRadio.isChecked()){
				allResend = "";
				requestTradeList("0", allResend, 7, "正在刷新交易列表信息，请稍候");
			}else if(unsuccessRadio.isChecked()){
				unsuccessResend = "";
				requestTradeList("1", unsuccessResend, 8, "正在刷新交易列表信息，请稍候");
			}else if(successRadio.isChecked()){
				successResend = "";
				requestTradeList("2", successResend, 9, "正在刷新交易列表信息，请稍候");
			}
			this.startRefreshTimer();
			refreshRequested = true;
			// Both loaded flags are cleared, so the next switch to either of those lists fetches
			// it again.
			successLoaded = false;
			unsuccessLoaded = false;
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		instance = this;
		setContentView(R.layout.trade_list);
		this.initViews();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode){
			// The dialog uses callback code 1; the key is consumed so the screen awaits the choice.
			showConfirmDialog(activity, "是否退出应用？", "提示", 1, "是", "否",true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(!requestPending){
			dismissProgress();
		}
		//初始化首次加载列表
		if(reloadPending || requestPending){
			if(reloadPending && needRefresh && !requestPending){
				allResend = "";
				unsuccessResend = "";
				successResend = "";
				allCount = 0;
				if(allTrades != null){
					// removeAll with the list itself as argument empties it in place before the
					// adapter is told to redraw.
					allTrades.removeAll(allTrades);
					allAdapter.notifyDataSetChanged();
				}
				if(unsuccessTrades != null){
					unsuccessTrades.removeAll(unsuccessTrades);
					unsuccessAdapter.notifyDataSetChanged();
				}
				if(successTrades != null){
					successTrades.removeAll(successTrades);
					successAdapter.notifyDataSetChanged();
				}
				successLoaded = false;
				unsuccessLoaded = false;
				reloadPending = false;
				// Checking All brings its list back into view before it is fetched.
				allRadio.setChecked(true);
				requestTradeList("0", "", 7, "正在获取交易列表信息，请稍候");
			}
			
		}else if(!reloadPending && !requestPending){
			requestTradeList("0", "", 7, "正在获取交易列表信息，请稍候");
		}
		
		// The event is reported on every resume, whether or not a request was sent.
		this.reportAction("00000006");
	}	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// A refresh countdown still running ends with the screen.
		if(refreshTimer!=null) refreshTimer.cancel();
	}
}
