/*
 * Applies the result of an account query to MyAccountActivity's screen on the handler's thread.
 * Every message first clears the activity's requestPending flag and dismisses its progress. Then
 * what 0 and 2 lock the four layouts, show "--" as the balance and toast msg.obj. What 1 unlocks
 * the layouts and copies fields from activity.resultMap, splitting the formatted balance across
 * two views. What 20 shows a re-login dialog. Any other code stops after the first two steps.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Handler;
import android.os.Message;

class MyAccountHandler extends Handler {
	final MyAccountActivity activity;

	MyAccountHandler(MyAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.requestPending = false;
		activity.dismissProgress();
		switch (msg.what) {
		case 0:
			activity.infoLayout.setClickable(false);
			activity.serveLayout.setClickable(false);
			activity.encashLayout.setClickable(false);
			activity.searchLayout.setClickable(false);
			activity.balanceIntView.setText("--");
			activity.balanceFloatView.setText("");
			// msg.obj must be non-null for codes 0 and 2, since toString is called on it.
			activity.showToast(activity.activity, msg.obj.toString(), 3000);
			break;
		case 1:
			activity.infoLayout.setClickable(true);
			activity.serveLayout.setClickable(true);
			activity.encashLayout.setClickable(true);
			activity.searchLayout.setClickable(true);
			// resultMap is read from the activity, so it has to be set before message 1 is sent;
			// keys missing from it leave the earlier field values unchanged.
			if (activity.resultMap != null) {
				if (activity.resultMap.get("reg_date") != null) {
					activity.regDate = activity.resultMap.get("reg_date")
							.toString();
				}
				if (activity.resultMap.get("area") != null) {
					activity.area = activity.resultMap.get("area").toString();
				}
				if (activity.resultMap.get("balance") != null) {
					activity.balance = activity.resultMap.get("balance")
							.toString();

					// balance must parse as a double. moneyFormat's fixed symbols always give the
					// formatted text its ".".
					String formattedBalance = activity.moneyFormat
							.format(Double
									   .valueOf(activity.balance));

					if (formattedBalance != null) {
						// Formatted text such as 1234.50 gives intVal "1234" and floatVal "50", so
						// the two views show "1234" and ".50".
						int idx = formattedBalance.indexOf(".");
						String intVal = formattedBalance.substring(0, idx);
						String floatVal = formattedBalance.substring(idx + 1);
						activity.balanceIntView.setText(intVal);
						activity.balanceFloatView.setText("." + floatVal);
					}
				}
				if (activity.resultMap.get("bank_name") != null) {
					activity.bankName = activity.resultMap.get("bank_name")
							.toString();
				}
				if (activity.resultMap.get("bank_code") != null) {
					activity.bankCode = activity.resultMap.get("bank_code")
							.toString();
				}
			}
			break;
		case 2:
			activity.dismissProgress();
			activity.balanceIntView.setText("--");
			activity.balanceFloatView.setText("");
			activity.infoLayout.setClickable(false);
			activity.serveLayout.setClickable(false);
			activity.encashLayout.setClickable(false);
			activity.searchLayout.setClickable(false);
			activity.showToast(activity.activity, msg.obj.toString(), 3000);
			break;
		case 20:
			activity.dismissProgress();
			// The dialog carries callback code 20, the same code this message used.
			activity.showDialog(
					activity.activity, "您长时间未使用，请重新登录", "查询账户信息失败", 20,
					"确定");
			break;
		default:
			break;
		}
	}
}
