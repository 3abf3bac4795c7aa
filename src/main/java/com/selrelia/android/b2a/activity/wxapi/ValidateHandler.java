/*
 * Turns numbered messages from the phone-validation and registration flow into UI changes on the
 * MobileValidateActivity it holds, reading and changing that activity's fields directly. Each
 * message first clears the activity's requesting flag, then the what code picks a result: codes 1
 * and 2 answer the SMS code request, code 3 moves on to registration, and codes 4 and 5 answer
 * that registration.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Handler;
import android.os.Message;

import com.selrelia.android.b2a.activity.R;

/**
 * handle UI update and functions Event
 *
 */
class ValidateHandler extends Handler {

    final MobileValidateActivity activity;
    /**
     * Constructor, init mobile validate Handler object
     */
    ValidateHandler(MobileValidateActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public void handleMessage(Message msg) {
    	
    	// Cleared for every message, even unknown codes, so the activity takes new requests again.
    	activity.requesting  = false;
    	
        switch (msg.what) {
        // The code was sent, so the button is disabled to stop a second request.
        case 1:
        	activity.dismissProgress();
            activity.showToast(activity.activity, "获取短信验证码成功，请注意查收", 3000);
            
            activity.getCodeButton.setClickable(false);
            activity.getCodeButton.setBackgroundResource(R.drawable.btn_disable);
            break;
        case 2:
        	activity.dismissProgress();
            // Codes 2 and 5 need msg.obj to be set, because it is turned into the shown text.
            activity.showToast(activity.activity,
                    msg.obj.toString(), 3000);
            break;
        case 3:
            // No progress dismissal here, because the register call keeps the request going.
            activity.register();
            break;
        case 4:
        	activity.dismissProgress();
            activity.showDialog(activity.activity, "您的注册信息已成功提交，请等待人工审核。", "提示",
            		1, "确定");
            break;
        case 5:
        	activity.dismissProgress();
        	activity.showDialog(activity.activity, msg.obj.toString(), "注册失败",
        			0, "确定");
            break;
        default:
            break;
        }
    }
}
