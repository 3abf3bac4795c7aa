package com.selrelia.android.b2a.activity.wxapi;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.selrelia.android.b2a.activity.R;

/**
 * Dialog button listener. It reads the entered address, checks it with isEmailAddress, and on
 * success sends request "00000026" with the product number; otherwise it shows a toast.
 */
class EmailConfirmClickListener implements DialogInterface.OnClickListener {
	final ProductDetailActivity activity;
	private final View dialogView;

	EmailConfirmClickListener(ProductDetailActivity activity, View view) {
		this.activity = activity;
		dialogView = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String email = ((EditText) dialogView.findViewById(R.id.email_edittext))
				.getText().toString();
		if ((email != null) && (email.length() != 0)) {
			if (activity.isEmailAddress(email)) {
				// The mail request is sent before the event is reported.
				ProductDetailActivity.sendEmail(activity, email);
				activity.requestWithParams("00000026", activity.productNo, "email", email);
			}
			else {
				activity.showToast(activity.context, "邮箱格式错误", 2000);
			}

		} else {
			activity.showToast(activity.context, "邮箱地址不能为空", 2000);
		}

	}
}
