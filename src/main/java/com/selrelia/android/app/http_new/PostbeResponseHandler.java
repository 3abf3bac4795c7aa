/*
 * Completion handler for postbe reports that takes no action beyond logging: the body on success,
 * or a fixed message on failure, to AppContext's debug log.
 */
package com.selrelia.android.app.http_new;

import com.loopj.android.http.TextHttpResponseHandler;
import com.selrelia.android.b2a.session.AppContext;

import org.apache.http.Header;

class PostbeResponseHandler extends TextHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		AppContext.getInstance().logDebug(">>>>>>>>>>>>>>>>>>>>>>>postbe onSuccess:" + responseBody);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		AppContext.getInstance().logDebug(">>>>>>>>>>>>>>>>>>>>>>>postbe onFailure");
	}

}
