/*
 * Handles the appointment request's result on the handler's thread: it clears requestPending and
 * the progress dialog, then either opens the result page with the form values and the commission
 * from resultMap, or shows the error text, or shows a failure or re-login dialog.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 异步事件处理
 * 
 */
class AppointmentHandler extends Handler {
	final AppointmentActivity activity;
	
	AppointmentHandler(AppointmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		activity.requestPending = false;
		
		// dismiss对话框
		activity.dismissProgress();
		
		switch (msg.what) {
		case 1:
			// 跳转页面
			activity.dismissProgress();
			Intent intent = new Intent();
			intent.putExtra("appoimentAmount", activity.amountEditText.getText().toString());
			intent.putExtra("clientName", activity.clientNameEditText.getText().toString());
			// resultMap must hold "commission" when code 1 arrives; its text is passed on under
			// "income".
			intent.putExtra("income", activity.resultMap.get("commission").toString());
		
			intent.putExtra("shortName", activity.shortName);
			intent.putExtra("accountName", activity.accountName);
			intent.putExtra("cardId", activity.cardId);
			intent.putExtra("bankName",activity.bankName);
			intent.putExtra("appoimentStyle",activity.appointmentStyle);
			intent.setClass(activity, AppoimentResultActivity.class);			
			// 进入预约结果页面
			activity.startActivity(intent);

			break;
		case 0:
			// 有错误出现
			activity.dismissProgress();
			// For code 0, msg.obj carries the error text.
			activity.showToast(activity.activity, msg.obj.toString(), 3000);
			break;
		case 2:
			// 预约失败
			activity.dismissProgress();
			activity.showDialog(activity.activity, "预约失败", "提示", 2, "确定");
			break;
		case 20:
			activity.dismissProgress();
			// Dialog code 20 marks the re-login case, as in the other handlers here.
			activity.showDialog(activity.activity, "您长时间未使用，请重新登录", "预约失败", 20, "确定");
			break;
		default:
			break;
		}
	}
}
