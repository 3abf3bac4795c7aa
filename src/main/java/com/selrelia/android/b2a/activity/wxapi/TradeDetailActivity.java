/*
 * Shows one order's details, looked up by the order_id extra of the launching intent. onCreate
 * registers the screen, gives AppConfig fresh record and page lists and binds the views. The first
 * onResume with no request pending sends the detail query tagged 10, and replies go to a
 * TradeDetailHandler built on this screen. The OK button branches on status: "0" either requests
 * account info (code 11) or opens RemittanceActivity when isRemittance is set, and "1" opens
 * AppointmentActivity with the order's data. Dialog callbacks arrive through onProgress.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

import java.util.ArrayList;

/**
 * 交易详情
 */
public class TradeDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Becomes true after the first onResume, so the detail query is sent once per instance and not
	 * on every return to this screen.
	 */
	private boolean resumed;
	
	/** 当前页面实例 */
	public static TradeDetailActivity instance;
	
	/** 头部标题 */
	TextView titleText;
	
	/** 确定按钮 */
	Button okButton;
	
	/** 投资人名称 */
	TextView clientNameText;
	
	/** 预约日期 */
	TextView appointmentDateText;
	
	/** 订单状态 */
	TextView orderStateText;
	
	/** 预约金额 */
	TextView appointmentAmountText;
	
	/** 服务费 */
	TextView serveMoneyText;
	
	/** 服务费父布局 */
	LinearLayout serveMoneyLayout;
	
	/** 预约日期标题 */
	TextView appointmentDateTitleText;
	
	/** 是否支持汇款 */
	boolean isRemittance;
	
	/** 预约金额 */
	String appointmentAmount = "";
	
	/** 实缴金额 */
	String realPayAmount = "";
	
	/** 订单id */
	private String orderId = "";
	
	/** 状态 */
	String status = "";
	
	/** 银行名称 */
	String bankName;
	
	/** 开户姓名 */
	String accountName;
	
	/** 卡账号 */
	String cardId;
	
	/** 订单号 */
	String order;
	
	/** 产品id */
	String productNo;
	
	/** 产品简称 */
	String shortName;
	
	/** 投资人名称 */
	String clientName;
	
	/**
	 * 上报操作事件
	 */
	private void reportProductAction(String actionCode,String productNo){
		// Only the user id and the given product number go into the reported body, under the
		// caller's action code.
		String[][] paramList =
				{
				/* 参数名 */                             /*参数值*/
				{ "user_id",         AppConfig.getInstance().getUserId()},
				{ "product_no", 		productNo},
		};
		String requString = this.buildJsonBody(paramList);
		reportEvent(actionCode, requString);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		Button navLeft = (Button) findViewById(R.id.navLeft);
		navLeft.setOnClickListener(TradeDetailActivity.this);
		
		okButton = (Button)findViewById(R.id.tradeDetail_okBt);
		okButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.navText);
		
		Intent mainIntent = getIntent();
		// When the intent has no order_id extra, orderId keeps its "" default and the query is
		// sent with an empty id.
		if( (mainIntent.getStringExtra("order_id")) != null){
			orderId = mainIntent.getStringExtra("order_id");
		}
		
		clientNameText = (TextView)findViewById(R.id.tradeDetail_clientName);
		
		appointmentDateText = (TextView)findViewById(R.id.tradeDetail_appoimentDate);
		
		orderStateText = (TextView)findViewById(R.id.tradeDetail_orderState);
		
		appointmentAmountText = (TextView)findViewById(R.id.tradeDetail_appoimentAmount);
		
		serveMoneyText = (TextView)findViewById(R.id.tradeDetail_serveMoney);
		
		serveMoneyLayout = (LinearLayout)findViewById(R.id.serveMoneyLinear);
		
		appointmentDateTitleText = (TextView)findViewById(R.id.tradeDetail_appoimentDateTitle);
	
	}

	/**
	 * 对话框按钮回调
	 * @param progress  回调代码
	 */
	@Override
	public void onProgress(int progress){
		// 1 closes the screen; 20 opens login and closes this one; 21 opens login but leaves this
		// screen in the back stack.
		switch(progress){
		case 1:
			this.finish();
			break;
		case 20:
			Intent goLogin = new Intent();
			goLogin.setClass(TradeDetailActivity.this, LoginActivity.class);
			// With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
			// removed rather than a new copy being stacked.
			goLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(goLogin);
			this.finish();
			break;
		case 21:
			Intent goLogin1 = new Intent();
			goLogin1.setClass(TradeDetailActivity.this, LoginActivity.class);
			this.startActivity(goLogin1);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击事件处理
	 * @param view		点击对象
	 */
	@Override
	public void onClick(View view){
		Intent intent = null;
		switch(view.getId()){
		case R.id.navLeft:
			this.finish();
			break;
		case R.id.tradeDetail_okBt:
			// Calling equals on the literal keeps a null status from throwing; statuses other than
			// "0" and "1" make the button do nothing.
			if("0".equals(this.status)){
				if(!isRemittance){
					// Without remittance support, account info is fetched first (reply code 11)
					// and the click is reported with the product number.
					this.requestRemittance();
					this.reportProductAction("00000030", productNo);
				}else{
					intent = new Intent();
					intent.putExtra("order_id", order);
					intent.putExtra("product_no", productNo);
					// The pay date is whatever currentDate returns at the moment of the click.
					intent.putExtra("real_pay_date", currentDate());
					intent.putExtra("real_pay_amount", realPayAmount);
					intent.setClass(TradeDetailActivity.this, RemittanceActivity.class);
					this.startActivity(intent);
				}
			}else if("1".equals(this.status)){
				intent = new Intent();
				intent.putExtra("shortName", shortName);
				intent.putExtra("proId", productNo);
				intent.putExtra("order_id", order);
				intent.putExtra("clientName", clientName);
				intent.putExtra("bankName", bankName);
				intent.putExtra("accountName", accountName);
				intent.putExtra("cardId", cardId);
				intent.putExtra("StringAppoimentAmount", appointmentAmount);
				// appoimentStyle "1" is passed along with the order's bank and amount data.
				intent.putExtra("appoimentStyle", "1");
				intent.setClass(TradeDetailActivity.this, AppointmentActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created along with the instance, before onCreate, so it already exists when the first
	 * request names it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new TradeDetailHandler(this);
	
	/**
	 * 请求交易详情
	 */
	private void requestTradeDetail(){
		// Set before sending so that onResume neither dismisses the progress dialog nor sends the
		// query again while the reply is outstanding.
		requestPending = true;
		AppConfig.ENV_TYPE = 1;
		String[][] paramList =
			{
			/* 参数名 */                             /*参数值*/
			{ "user_id",         AppConfig.getInstance().getUserId()},
			{ "order_id", 			orderId},
		};
		String requString = this.buildJsonBody(paramList);
		// Code 10 tags the reply so the handler can tell it from the account reply (11).
		this.sendRequest(ApiUrls.queryOrderByIdUrl, requString, "post", handler, 10);
		showProgress("正在获取交易详情信息，请稍候", false);
	}
	
	private void requestRemittance(){
		requestPending = true;
		AppConfig.ENV_TYPE = 1;
		String[][] paramList =
			{
			/* 参数名 */                             /*参数值*/
			{ "user_id",         AppConfig.getInstance().getUserId()},
		};
		String requString = this.buildJsonBody(paramList);
		this.sendRequest(ApiUrls.myAccountUrl, requString, "post", handler, 11);
		showProgress("", false);
	}
	
	
	/**
	 * 创建页面
	 * @param savedInstanceState  传递参数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.trade_detail);
		instance = this;
		// Each creation of this screen replaces the shared AppConfig lists with empty ones.
		AppConfig.recordList = new ArrayList();
		AppConfig.pageList = new ArrayList();
		
		/* 初始化 */
		this.initViews();
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Progress left over from an earlier screen is dismissed only when no request of this
		// screen is in flight.
		if(!requestPending){
			dismissProgress();
		}
		if(!resumed && !requestPending){
			this.requestTradeDetail();
		}
		
		resumed = true;
	}
	
}
