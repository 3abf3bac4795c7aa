/*
 * Negative-button listener that reports the dialog's code through selfActivity.onComplete when
 * selfActivity is set, and dismisses the dialog in every case.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.DialogInterface;

class BaseDialogNegativeListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	
	BaseDialogNegativeListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.selfActivity != null)
			activity.selfActivity.onComplete(activity.dialogCode);
		dialog.dismiss();
	}
	
}
