package com.selrelia.android.app.http_new;

import com.a.a.a.aa;
import com.selrelia.android.b2a.session.AppContext;

import org.apache.http.Header;

/**
 * Both outcomes are only logged, so a failed report is never retried.
 */
class PostbeResponseHandler extends aa {

	@Override
	public void a(int statusCode, Header[] headers, String responseBody) {
		AppContext.getInstance().logDebug(">>>>>>>>>>>>>>>>>>>>>>>postbe onSuccess:" + responseBody);

	}

	/**
	 * The status, body and error are not used here.
	 */
	@Override
	public void a(int statusCode, Header[] headers, String responseBody, Throwable error) {
		AppContext.getInstance().logDebug(">>>>>>>>>>>>>>>>>>>>>>>postbe onFailure");
	}

}
