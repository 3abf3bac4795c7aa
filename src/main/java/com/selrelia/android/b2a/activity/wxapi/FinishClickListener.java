/*
 * Click listener that closes the AboutSoftwareActivity it was built with whenever a view it is
 * attached to is clicked.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final AboutSoftwareActivity activity;

	FinishClickListener(AboutSoftwareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}

}
