/*
 * Posts message 100 to the trade list activity's handler on each timer run, moving the work onto
 * the handler's thread.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时器类
 * 
 */
class TradeListRefreshTimerTask extends TimerTask {
	final TradeListActivity activity;
	
	TradeListRefreshTimerTask(TradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 100;
		activity.handler.sendMessage(message);
	}

}
