/*
 * Form for requesting a new product: name, minimum amount, expected clients, expected service rate
 * and notes. The confirm button only checks that the name is not empty, then posts every field to
 * appProductUrl with request code 26. The reply goes to a WantProductHandler built on this screen.
 * Dialog callback 0 closes the screen and 20 opens login.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

/**
 * 预约新产品页面
 */
public class WantProductActivity extends BaseActivity implements View.OnClickListener{

	/** 产品名称 */
	private EditText productNameEdit;
	
	/** 金额下限 */
	private EditText amountLimitEdit;
	
	/** 预计客户资源 */
	private EditText clientNumEdit;
	
	/** 预计服务费率 */
	private EditText serveRateEdit;
	
	/** 说明 */
	private EditText instructionEdit;
	
	/** 确定 */
	private Button ensureButton;
	
	/**
	 * initialize views
	 */
	private void initViews() {
		Button navLeft = (Button) findViewById(R.id.navLeft);
		navLeft.setOnClickListener(WantProductActivity.this);
		
		productNameEdit = (EditText) findViewById(R.id.wantP_pName);
		amountLimitEdit =(EditText) findViewById(R.id.wantP_amountLimit);
		clientNumEdit = (EditText) findViewById(R.id.wantP_clientNum);
		serveRateEdit = (EditText) findViewById(R.id.wantP_serveRate);
		instructionEdit = (EditText) findViewById(R.id.wantP_instru);
		ensureButton = (Button) findViewById(R.id.ensureBt);
		ensureButton.setOnClickListener(this);
	}

	/**
	 * ensure data
	 */
	private void validateAndSubmit() {
		// Only the product name is required; the other fields are sent as typed, even when empty.
		if (productNameEdit.getText().toString() == null
				|| productNameEdit.getText().toString().length() == 0) {
			showToast(activity, "请填写产品名称", 3000);
		} else {
			submitProduct();
		}
	}

	/**
	 * submit data
	 */
	private void submitProduct() {
		// Marks the request as in flight so that onResume leaves the progress dialog up until the
		// reply arrives.
		requestPending = true;
		AppConfig.ENV_TYPE = 1;
		String[][] paramList =
			{
			/* 参数名           参数值*/
			{ "user_id",        AppConfig.getInstance().getUserId()},
			{ "pro_name",        productNameEdit.getText().toString()},
			{ "need_amt",        amountLimitEdit.getText().toString()},
			{ "cust_no",        clientNumEdit.getText().toString()},
			{ "commission",        serveRateEdit.getText().toString()},
			{ "remark",        instructionEdit.getText().toString().replaceAll("\n", ",")},
		};
		String requestString = this.buildJsonBody(paramList);
		this.sendRequest(ApiUrls.appProductUrl, requestString, "post", handler, 26);
		// The full request body, including the user id, goes to the debug log.
		AppContext.getInstance().logDebug("requstString:" + requestString);
		showProgress("正在提交信息，请稍候", false);
	}

	/**
	 * 结果处理
	 */
	Handler handler = new WantProductHandler(this);
	
	/**
	 * 对话框按钮回调
	 * @param code  回调代码
	 */
	@Override
	public void onProgress(int code){
		switch(code){
		case 0:
			this.finish();
			break;
		case 20:
			Intent goLogin = new Intent();
			goLogin.setClass(WantProductActivity.this, LoginActivity.class);
			// Login is opened without finishing this screen, so returning from login lands back on
			// the form.
			this.startActivity(goLogin);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 页面控件点击事件处理
	 * @param view  控件
	 */
	@Override
	public void onClick(View view){
		switch(view.getId()){
		case R.id.navLeft:
			this.finish();
			break;
		case R.id.ensureBt:
			this.validateAndSubmit();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.want_product);
		this.initViews();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Leftover progress is dismissed only when no submission is outstanding.
		if(!requestPending){
			dismissProgress();
		}
	}
}
