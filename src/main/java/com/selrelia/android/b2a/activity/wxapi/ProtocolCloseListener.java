/*
 * Closes the ServeProtocolActivity it holds by calling finish on it when the attached view is
 * clicked.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.view.View;

class ProtocolCloseListener implements View.OnClickListener {
    final ServeProtocolActivity activity;

    ProtocolCloseListener(ServeProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
