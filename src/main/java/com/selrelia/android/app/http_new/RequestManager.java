/*
 * Lazily created singleton that builds one FlagResponseHandler per request. On success the text
 * body is logged, parsed to a String map and passed with the flag to
 * ResponseHandler.dispatchResponse. When parsing gives no map, or the request fails, a message
 * with what 0 and an error text goes to the UI handler.
 */
package com.selrelia.android.app.http_new;

import android.os.Handler;
import android.os.Message;

import com.selrelia.android.b2a.session.AppContext;

import com.selrelia.android.b2a.session.JsonUtils;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the reply handlers: a reply is parsed to a map of String values and dispatched by its
 * request flag; a failed request tells the UI handler.
 */
public class RequestManager {

	private static RequestManager instance;

	/**
	 * synchronized so that two threads cannot create two instances.
	 */
	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * uiHandler gets what 0 with a text when the request fails; pageHandler gets the dispatched
	 * messages.
	 */
	public FlagResponseHandler createResponseHandler(final Handler uiHandler, final Handler pageHandler,
			final ResponseCallback callback) {
		return new FlagResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				AppContext.getInstance().logDebug("response flag " + flag + ": " + responseBody);
				// Every value arrives as a String, as the handlers cast them.
				Map<String, String> values = JsonUtils.parseJsonToMap(responseBody);
				// When parsing gives null, the reply is reported as a server error and not
				// dispatched.
				if (values == null) {
					fail("服务器错误，请稍后再试");
					return;
				}
				// Copied into a HashMap<String, Object> because dispatchResponse and
				// ResponseCallback take that type.
				ResponseHandler.dispatchResponse(headers, new HashMap<String, Object>(values), pageHandler, flag,
						callback);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				AppContext.getInstance().logDebug("request failed, flag " + flag + ": " + error);
				// Every failure gets the same network error text; only the Throwable is logged,
				// not the status or the body.
				fail("网络连接失败，请稍后再试");
			}

			private void fail(String text) {
				// The message's what is 0 and its obj is the text.
				Message msg = uiHandler.obtainMessage(0, text);
				uiHandler.sendMessage(msg);
			}
		};
	}
}
