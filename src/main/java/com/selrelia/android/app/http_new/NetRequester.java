/*
 * Sends one asynchronous GET or POST through the shared client from AppContext. Four fixed
 * parameters are added to every request. The reply goes to a handler that RequestManager builds
 * from the caller's two Handlers and callback, tagged with the caller's flag.
 */
package com.selrelia.android.app.http_new;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selrelia.android.b2a.session.AppContext;

public class NetRequester {
	
	/**
	 * Each call replaces both static fields, so they hold only the most recent request's client
	 * and handler.
	 */
	private static AsyncHttpClient httpClient;
	private static FlagResponseHandler responseHandler;
	
	public static void sendRequest(Context context,ResponseCallback responseCallback, String url, String way,Handler handler, Handler errorHandler, final int flag) {
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("key", "YOUR_API_KEY");
		requestParams.put("app_client", "b2a_app");
		requestParams.put("app_platform", "android");
		requestParams.put("app_version", "1.1.0");
		
		httpClient = AppContext.getInstance().getAsyncClient();
		responseHandler = RequestManager.getInstance().createResponseHandler(handler, errorHandler,responseCallback);
		responseHandler.setFlag(flag);
		
		// way is matched ignoring case; a value other than post or get sends nothing, and a null
		// way throws NullPointerException.
		if (way.equalsIgnoreCase("post")) { 
			httpClient.post(context,url, requestParams, responseHandler);
		} else if (way.equalsIgnoreCase("get")) {
			httpClient.get(context,url, requestParams, responseHandler);
		}
	}
	
}
