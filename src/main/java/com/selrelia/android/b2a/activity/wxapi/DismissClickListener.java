package com.selrelia.android.b2a.activity.wxapi;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ProductDetailActivity activity;

	DismissClickListener(ProductDetailActivity product) {
		activity = product;
	}

	/**
	 * Empty body: this button starts no work in the activity.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
