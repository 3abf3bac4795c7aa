/*
 * Handles the reply to a follow request from ProductFollowService. A JSON resp_code of "00"
 * registers the service's productNo as push tags. Any other code, or a transport failure, calls
 * requestFollow again.
 */
package com.selrelia.android.app.http_new;

import com.loopj.android.http.TextHttpResponseHandler;
import com.selrelia.android.b2a.jpush.TagAliasHelper;
import com.selrelia.android.b2a.session.AppContext;
import com.selrelia.android.b2a.session.JsonUtils;

import java.util.Map;

import org.apache.http.Header;

class ProductFollowHandler extends TextHttpResponseHandler {
	final ProductFollowService service;

	public ProductFollowHandler(ProductFollowService service) {
		super();
		this.service = service;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		AppContext.getInstance().logDebug("ProductFollowService onSuccess>>>>>>>>>>>>>>>>>>>>>>>>>arg0:" + statusCode+ ";  arg2:" + responseBody);
		// A null body, an unparsable body or a missing resp_code ends here with no retry and no
		// tags.
		if (responseBody != null) {
			Map<String, String> map = JsonUtils.parseJsonToMap(responseBody);
			if (map != null && map.get("resp_code") != null) {
				if ("00".equals(map.get("resp_code"))) {
					TagAliasHelper.setTags(service.context, service.productNo);
				} else {
					// Unlike onFailure, this path retries without raising retryCount.
					service.requestFollow();
				}
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		service.retryCount++;
		service.requestFollow();
	}

}
