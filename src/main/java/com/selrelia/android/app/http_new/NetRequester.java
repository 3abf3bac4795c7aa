package com.selrelia.android.app.http_new;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.s;
import com.selrelia.android.b2a.session.AppContext;

/**
 * Sends one request with fixed client parameters. The HTTP method is chosen by the way string.
 */
public class NetRequester {
	
	/**
	 * Both static fields are replaced on every call, so they hold only the latest client and
	 * handler.
	 */
	private static com.a.a.a.a httpClient;
	private static com.a.a.a.f responseHandler;
	
	public static void sendRequest(Context context,ResponseCallback responseCallback, String url, String way,Handler handler, Handler errorHandler, final int flag) {
		
		s requestParams = new s();
		requestParams.a("key", "YOUR_API_KEY");
		requestParams.a("app_client", "b2a_app");
		requestParams.a("app_platform", "android");
		requestParams.a("app_version", "1.1.0");
		
		httpClient = AppContext.getInstance().getAsyncClient();
		responseHandler = RequestManager.getInstance().createResponseHandler(handler, errorHandler,responseCallback);
		responseHandler.a(flag);
		
		// The way string is compared ignoring case. Any value other than "post" or "get" sends
		// nothing.
		if (way.equalsIgnoreCase("post")) { 
			httpClient.b(context,url, requestParams, responseHandler);
		} else if (way.equalsIgnoreCase("get")) {
			httpClient.a(context,url, requestParams, responseHandler);
		}
	}
	
}
