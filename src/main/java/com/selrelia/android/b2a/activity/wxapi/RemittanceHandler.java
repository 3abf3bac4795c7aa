/*
 * Shows the outcome of a voucher submission on the remittance page. The activity is held through a
 * WeakReference, so a message that arrives after the activity has been collected is dropped.
 * Otherwise requestPending is cleared and progress dismissed for any message. Then what 0 shows
 * msg.obj in a success dialog, and what 1 shows it as the text of a failure dialog.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 汇款凭证页面消息事件处理类
 */
class RemittanceHandler extends Handler {

    private WeakReference<RemittanceActivity> activityRef;

    public RemittanceHandler(RemittanceActivity activity) {
        activityRef = new WeakReference<RemittanceActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        RemittanceActivity activity = activityRef.get();
        if (activity != null) {
            activity.requestPending = false;
            activity.dismissProgress();
            switch (msg.what) {
                case 0:
                    // 提交成功，弹出成功提示
                    activity.showDialog(activity.activity, null, msg.obj.toString(), 0, "确认");
                    break;
                case 1:
                    // 提交失败，显示错误提示
                    activity.showDialog(activity.activity, msg.obj.toString(), "提交失败", 1, "确认");
                    break;
            }
        }
    }
}
