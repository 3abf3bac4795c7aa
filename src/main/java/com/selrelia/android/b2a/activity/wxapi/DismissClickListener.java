/*
 * Dialog button listener that holds the product detail activity and takes no action when its
 * button is clicked.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ProductDetailActivity activity;

	DismissClickListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
