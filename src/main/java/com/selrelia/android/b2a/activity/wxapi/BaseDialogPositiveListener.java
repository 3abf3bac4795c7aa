/*
 * Positive-button listener that reports the dialog's code through selfActivity.onProgress when
 * selfActivity is set and always dismisses the dialog, so callers tell dialogs apart by
 * dialogCode.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.DialogInterface;

class BaseDialogPositiveListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	
	BaseDialogPositiveListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.selfActivity != null){
			
			activity.selfActivity.onProgress(activity.dialogCode);
		}
		dialog.dismiss();
	}
}
