/*
 * Shows the protocol layout and registers itself with AppContext; the back button closes it
 * through a ProtocolCloseListener that is given this activity.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Bundle;
import android.widget.Button;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppContext;

public class ServeProtocolActivity extends BaseActivity {

	private Button navLeftButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.protocol);

		navLeftButton = (Button) this.findViewById(R.id.navLeft);
		navLeftButton.setOnClickListener(new ProtocolCloseListener(this));
	}
}
