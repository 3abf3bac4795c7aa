/*
 * Handles replies on the register page, and every message first clears requestPending. what 0 only
 * re-evaluates the next button. what 1 dismisses progress and opens MobileValidateActivity,
 * passing the username, password, industry and manager read from the form at that moment. what 2
 * dismisses progress and shows msg.obj as a toast on the activity held in
 * RegisterActivity.instance.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 注册页面消息事件处理类
 */
class RegisterHandler extends Handler {
    final RegisterActivity activity;

    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.requestPending = false;
        switch (msg.what) {

            case 0:
                activity.updateNextButton();
                break;
            case 1:
                activity.dismissProgress();
                Intent intent = new Intent();
                intent.putExtra("username", activity.usernameEdit.getText().toString());
                intent.putExtra("password", activity.passwordEdit.getText().toString());
                intent.putExtra("industry", activity.spinner.getText().toString());
                intent.putExtra("serveManager", activity.managerEdit.getText().toString());
                intent.setClass(activity, MobileValidateActivity.class);
                activity.startActivity(intent);
                break;
            case 2:
                activity.dismissProgress();
                activity.showToast(RegisterActivity.instance, msg.obj.toString(), 3000);
                break;
        }
    }
}
