/*
 * Stand-in for the WeChat share SDK, which no served package has: called members only.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// Ignores context and checkSignature, which the real WeChat SDK uses when creating its API
		// object.
		return new IWXAPI(appId);
	}
}
