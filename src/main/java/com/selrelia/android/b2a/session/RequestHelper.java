/*
 * Small request helpers: sendRequest hands every argument unchanged to NetRequester.sendRequest,
 * and saveUid stores the server's uid in the given preferences under the key "uid".
 */
package com.selrelia.android.b2a.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.selrelia.android.app.http_new.NetRequester;
import com.selrelia.android.app.http_new.ResponseCallback;

public class RequestHelper {

	public static void sendRequest(Context context, ResponseCallback responseCallback, String url, String way,
			Handler handler, Handler errorHandler, int flag) {
		NetRequester.sendRequest(context, responseCallback, url, way, handler, errorHandler, flag);
	}

	/** Saves the server's uid; the next start loads it as the token. */
	public static void saveUid(String uid, SharedPreferences preferences) {
		// commit writes synchronously, so the uid is stored before the method returns.
		preferences.edit().putString("uid", uid).commit();
	}
}
