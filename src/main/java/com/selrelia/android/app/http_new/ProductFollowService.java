/*
 * Background Service that posts a product follow request built from the extras of its start
 * Intent. Each start resets retryCount and sends once. The ProductFollowHandler it creates
 * receives this service so it can raise the count and call requestFollow again.
 */
package com.selrelia.android.app.http_new;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.loopj.android.http.RequestParams;
import com.selrelia.android.b2a.session.AppContext;

/**
 * Sends the follow request for a product in the background; ProductFollowHandler sets the push
 * tags on success and asks again on failure, up to three retries.
 */
public class ProductFollowService extends Service {

	Context context;
	String productNo;
	/** Failed attempts so far, raised by ProductFollowHandler. */
	int retryCount;
	private String userId;
	private String session;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Kept in a field because requestFollow passes it as the Context of each post.
		context = this;
		userId = intent.getStringExtra("user_id");
		productNo = intent.getStringExtra("product_no");
		session = intent.getStringExtra("session");
		// A new start begins a fresh retry count, even if an earlier follow is still retrying.
		retryCount = 0;
		requestFollow();
		// If the process is killed, the system does not restart the service, so the follow is
		// dropped.
		return START_NOT_STICKY;
	}

	/**
	 * 关注产品: posts user_id, product_no and session, or stops once three retries have failed.
	 */
	void requestFollow() {
		// The handler raises retryCount on each failure, so this stops the service once the count
		// passes 3.
		if (retryCount > 3) {
			stopSelf();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("product_no", productNo);
		params.put("session", session);
		AppContext.getInstance().getAsyncClient().post(context, ApiUrls.followProductUrl, params, new ProductFollowHandler(this));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A started service only; binding returns no interface.
		return null;
	}
}
