/*
 * Timer task that posts message 1 to the launch handler, which stops the timer and moves on to the
 * login page.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时器类
 * 
 */
class LaunchTimerTask extends TimerTask {
	
	final LaunchActivity activity;
	
	LaunchTimerTask(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 1;
		activity.handler.sendMessage(message);
	}
	
}
