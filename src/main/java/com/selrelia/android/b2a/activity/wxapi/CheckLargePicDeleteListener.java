/*
 * Delete button listener that closes the viewer and removes the stored Base64 photo.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.view.View;
import android.view.View.OnClickListener;

class CheckLargePicDeleteListener implements OnClickListener {
	final CheckLargePicActivity activity;
	
	CheckLargePicDeleteListener(CheckLargePicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// finish only schedules the close, so the removal below still runs.
		activity.finish();
		activity.getImageCache().remove("base64");
	}
}
