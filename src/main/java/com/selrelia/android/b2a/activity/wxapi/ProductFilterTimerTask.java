/*
 * Timer task that posts message 2 to the filter activity's handler, so the navigation text is
 * re-enabled on the main thread.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Message;

import java.util.TimerTask;

class ProductFilterTimerTask extends TimerTask {
	final ProductFilterActivity activity;

	ProductFilterTimerTask(ProductFilterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 2;
		activity.handler.sendMessage(message);
	}
}
