/*
 * Runs the resend countdown for the verification code button: onPreExecute disables the button,
 * the background loop publishes one value per second, each value reaches the activity's handler as
 * message 3, and onPostExecute restores the button.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.AsyncTask;
import android.os.Message;

import com.selrelia.android.b2a.activity.R;

/**
 * 倒计时工作类
 * 
 */
class ForgetPasswordCountdownTask extends AsyncTask<Void, Integer, Void> {
	final ForgetPasswordActivity activity;
	
	ForgetPasswordCountdownTask(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Counts from 60 down to 0 inclusive, so 61 values are published over about 61 seconds; an
		// interrupt ends the loop early.
		for (int i = 60; i >= 0; i--) {
			publishProgress(i);

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}

		return null;
	}

	/**
	 * Runs on the UI thread once the loop returns, whether it finished or was interrupted, and
	 * makes the button tappable again.
	 */
	protected void onPostExecute(Void result) {
		activity.sendCodeText.setClickable(true);
		activity.sendCodeText.setText("获取验证码");
		activity.sendCodeText.setTextColor(activity.getResources().getColor(R.color.sendsimcodecolor01));
		super.onPostExecute(result);
	}

	protected void onPreExecute() {
		activity.sendCodeText.setClickable(false);
		activity.sendCodeText.setTextColor(activity.getResources().getColor(R.color.sendsimcodecolor02));

		super.onPreExecute();
	}

	protected void onProgressUpdate(Integer... values) {
		int value = values[0];
		String time = value + "秒后重发";
		Message m = activity.handler.obtainMessage();
		m.what = 3;
		m.obj = time;
		activity.handler.sendMessage(m);

		// 更新重新获取密码按钮提示的时间信息
		super.onProgressUpdate(values);
	}
}
