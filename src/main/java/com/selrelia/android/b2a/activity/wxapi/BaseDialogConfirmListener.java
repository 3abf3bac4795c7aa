/*
 * Confirm-button listener that passes the activity's current dialogCode to selfActivity.onProgress
 * and then closes the dialog; selfActivity is called without a null check, so it must be set.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.DialogInterface;

class BaseDialogConfirmListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	
	BaseDialogConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selfActivity.onProgress(activity.dialogCode);
		dialog.dismiss();
	}
}
