/*
 * Shows the outcome of submitting or changing an appointment, built entirely from the launching
 * Intent's string extras. onCreate sets up two number formats before initViews, which uses them to
 * show the amount and the expected income both in figures and in Chinese words via
 * AmountFormatter. The back key, the left navigation button and the back-to-list button all go
 * through finishAllFlows, which closes the product and trade screens opened along the way and then
 * this one.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AmountFormatter;
import com.selrelia.android.b2a.session.AppContext;

import java.text.DecimalFormat;

public class AppoimentResultActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView titleView;
	private TextView resultView;
	private TextView resultRemindView;
	private TextView clientNameView;
	private TextView appointmentAmountView;
	private TextView appointmentAmountChineseView;
	private TextView preIncomeView;
	private TextView preIncomeChineseView;
	private TextView createBankView;
	private TextView accountNameView;
	private TextView accountIdView;
	private DecimalFormat amountFormat;
	private DecimalFormat incomeFormat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.appoiment_result);
		
		// Amounts are shown with grouping and two decimals, e.g. 500000 becomes "500,000.00".
		this.amountFormat = new DecimalFormat();
	    this.amountFormat.applyPattern("###,###,##0.00");

	    // Gives two fixed decimals with no required integer digit: 1234.5 becomes "1234.50" and
	    // 0.5 becomes ".50".
	    this.incomeFormat = new DecimalFormat(".00");
		
		initViews();
	}
	
	private void initViews(){
		
		titleView = (TextView)findViewById(R.id.navText);
		
		Button leftBt = (Button) findViewById(R.id.navLeft);
		leftBt.setOnClickListener(this);
		
		resultView = (TextView)findViewById(R.id.appoimentResult_result);
		resultRemindView = (TextView)findViewById(R.id.appoimentResult_resultRemind);
		clientNameView = (TextView)findViewById(R.id.appoimentResult_clientName);
		appointmentAmountView = (TextView)findViewById(R.id.appoimentResult_appoimentAccount);
		appointmentAmountChineseView = (TextView)findViewById(R.id.appoimentResult_appoimentAccountChinese);
		preIncomeView = (TextView)findViewById(R.id.appoimentResult_preIncome);
		preIncomeChineseView = (TextView)findViewById(R.id.appoimentResult_preIncomeChinese);
		createBankView = (TextView)findViewById(R.id.appoimentResult_createBank);
		accountNameView = (TextView)findViewById(R.id.appoimentResult_accountName);
		accountIdView = (TextView)findViewById(R.id.appoimentResult_accountId);
		
		Button backToListBt = (Button)findViewById(R.id.backToListBt);
		backToListBt.setOnClickListener(this);
		
		Intent intent = getIntent();
		// An appoimentStyle of "0" means a new submission; any other value is treated as a
		// modification and flags TradeListActivity to reload its list. A missing style leaves both
		// texts as laid out.
		if(null!=intent.getStringExtra("appoimentStyle")){
			if("0".equals(intent.getStringExtra("appoimentStyle"))){
				resultView.setText("预约提交成功！");
				resultRemindView.setText(getResources().getString(R.string.appoimentResult_submitRemind));
			}else{
				resultView.setText("预约修改成功");
				resultRemindView.setText(getResources().getString(R.string.appoimentResult_modifyRemind));
				TradeListActivity.needRefresh = true;
			}
		}
		
		if(null!=intent.getStringExtra("shortName")){
			titleView.setText(intent.getStringExtra("shortName"));
		}
		if(null!=intent.getStringExtra("clientName")){
			clientNameView.setText(intent.getStringExtra("clientName"));
		}
		if(null!=intent.getStringExtra("appoimentAmount")){
			// Appending "0000" to the text multiplies the extra by 10,000: "50" becomes
			// "500000.00", which parses to 500000 and is shown as "500,000.00元", while the Chinese
			// form receives "500000". The extra must be plain digits for the appended text to
			// parse.
			appointmentAmountView.setText(amountFormat.format((Double.parseDouble(intent.getStringExtra("appoimentAmount")+"0000.00")))+"元");
			appointmentAmountChineseView.setText(AmountFormatter.formatAmount(intent.getStringExtra("appoimentAmount")+"0000"));
		}
		if(null!=intent.getStringExtra("income")){
			// Income is shown in figures exactly as received, but the Chinese form first goes
			// through incomeFormat, so "1234.5" is written out from "1234.50".
			preIncomeView.setText(intent.getStringExtra("income")+"元");
			preIncomeChineseView.setText(AmountFormatter.formatAmount(incomeFormat.format(Double.parseDouble(intent.getStringExtra("income")))));
		}
		if(null!=intent.getStringExtra("bankName")){
			createBankView.setText(intent.getStringExtra("bankName"));
		}
		if(null!=intent.getStringExtra("accountName")){
			accountNameView.setText(intent.getStringExtra("accountName"));
		}
		if(null!=intent.getStringExtra("cardId")){
			accountIdView.setText(intent.getStringExtra("cardId"));
		}
	}
	
	/**
	 * Each of the four static instance references is finished only when set, and then this screen
	 * finishes, so the user lands on whatever lay beneath the whole flow.
	 */
	private void finishAllFlows(){
		if(ProductDetailActivity.instance!=null){
			ProductDetailActivity.instance.finish();
		}
		if(ProductSearchActivity.instance!=null){
			ProductSearchActivity.instance.finish();
		}
		if(AppointmentActivity.instance!=null){
			AppointmentActivity.instance.finish();
		}
		if(TradeDetailActivity.instance!=null){
			TradeDetailActivity.instance.finish();
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.navLeft:
			finishAllFlows();
			break;
		case R.id.backToListBt:
			finishAllFlows();
			break;
		}
	}
	
	/**
	 * 按下后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also closes the whole flow, and the key event still goes on to the default
		// handling, whose result is returned.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finishAllFlows();
		}
		return super.onKeyDown(keyCode, event);
	}
}
