/*
 * Click listener that closes the large-picture screen by finishing its activity, whichever view
 * was tapped.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.view.View;
import android.view.View.OnClickListener;

class CheckLargePicCloseListener implements OnClickListener {
	final CheckLargePicActivity activity;
	
	CheckLargePicCloseListener(CheckLargePicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
