/*
 * Shows replies on the reset password page; every message first clears requestPending and
 * dismisses progress. what 0 shows msg.obj as a toast. what 1 shows a success dialog with code 2.
 * what 2 offers a call/cancel dialog with AppConfig.SUPPORT_PHONE, passing code 1 and false.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Handler;
import android.os.Message;

import com.selrelia.android.b2a.session.AppConfig;

/**
 * 重设密码页面消息事件处理
 */
class ResetPasswordHandler extends Handler {

    final ResetPasswordActivity activity;

    ResetPasswordHandler(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.requestPending = false;
        // 隐藏等待动画
        activity.dismissProgress();
        switch (msg.what) {
            case 0:
                // 失败，显示错误提示
                activity.showToast(activity.activity, msg.obj.toString(), 2000);
                break;
            case 1:
                // 新密码设置成功
                activity.showDialog(activity.activity, "新密码设置成功", "", 2, "确认");
                break;
            case 2:
                // 账号异常
                activity.showConfirmDialog(activity.activity, "该账号异常，请致电服务热线：" + AppConfig.SUPPORT_PHONE, "提示",
                        1, "呼叫", "取消", false);
                break;
        }
    }
}
