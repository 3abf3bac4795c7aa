/*
 * Shows a fixed about screen: on create it registers with the app-wide AppContext, inflates its
 * layout, lets the left navigation button close it through FinishClickListener and fills in the
 * title text.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppContext;

public class AboutSoftwareActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.about_software);

		initViews();
	}
	
	private void initViews(){
		Button navLeftButton = (Button) findViewById(R.id.navLeft);
		navLeftButton.setOnClickListener(new FinishClickListener(this));
		
		TextView titleText = (TextView)findViewById(R.id.navText);
		// The title is set only when the layout has a title view, while the left button is assumed
		// to be present.
		if(titleText!=null){
			titleText.setText(getResources().getString(R.string.aboutSoftWareTitle));
		}
	}
}
