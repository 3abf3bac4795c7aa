/*
 * On each run, posts message 100 to the activity's handler, which re-enables the refresh button;
 * the timer thread touches no views itself.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Message;

import java.util.TimerTask;

class ServeRateSearchTimerTask extends TimerTask {
    final ServeRateSearchActivity activity;

    ServeRateSearchTimerTask(ServeRateSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
	public void run() {
        Message message = new Message();
        message.what =100;
        activity.handler.sendMessage(message);
    }
}
