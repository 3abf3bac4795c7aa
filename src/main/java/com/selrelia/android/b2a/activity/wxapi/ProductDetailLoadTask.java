/*
 * Raw AsyncTask whose background step does nothing and returns null. Its only effect is that, on
 * completion on the main thread, it sends message 2 to the detail activity's handler.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.AsyncTask;
import android.os.Message;

class ProductDetailLoadTask extends AsyncTask {
	final ProductDetailActivity activity;

	ProductDetailLoadTask(ProductDetailActivity activity) {
		super();
		this.activity = activity;
	}

	protected Void loadInBackground(Void... params) {
		return null;
	}

	protected void postCompletion(Void result) {
		super.onPostExecute(result);
		Message message = new Message();
		message.what = 2;
		activity.handler.sendMessage(message);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		postCompletion((Void) result);
	}
}
