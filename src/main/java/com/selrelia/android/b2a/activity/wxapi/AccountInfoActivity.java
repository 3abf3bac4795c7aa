/*
 * Shows account details handed over by whoever started this screen: initViews copies the
 * registration date, area, bank name and bank code from the launching Intent's string extras into
 * four text views. The left navigation button finishes the screen.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppContext;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView regDateView;
	private TextView locationView;
	private TextView encashBankView;
	private TextView cardIdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.account_info);

		initViews();
	}
	
	private void initViews(){
		Button leftBt = (Button) findViewById(R.id.navLeft);
		leftBt.setOnClickListener(this);
		
		TextView textView = (TextView)findViewById(R.id.navText);
		if(textView!=null){
			textView.setText(getResources().getString(R.string.accountInfoTitle));
		}
		
		regDateView = (TextView)findViewById(R.id.accountInfoRegDate);
		locationView = (TextView)findViewById(R.id.accountInfoLocation);
		encashBankView = (TextView)findViewById(R.id.accountInfoEncashBank);
		cardIdView = (TextView)findViewById(R.id.accountInfoCardId);
		
		// Each extra is copied only when present, so a missing key leaves that view with the
		// layout's own text instead of blanking it.
		Intent intent = getIntent();
		if(null!=intent.getStringExtra("reg_date")){
			regDateView.setText(intent.getStringExtra("reg_date"));
		}
		if(null!=intent.getStringExtra("area")){
			locationView.setText(intent.getStringExtra("area"));
		}
		if(null!=intent.getStringExtra("bank_name")){
			encashBankView.setText(intent.getStringExtra("bank_name"));
		}
		if(null!=intent.getStringExtra("bank_code")){
			cardIdView.setText(intent.getStringExtra("bank_code"));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the left navigation button is handled; clicks from any other view fall through and
		// do nothing.
		switch(v.getId()){
		case R.id.navLeft:
			finish();
			break;
		}
	}
}
