/*
 * Stand-in for the WeChat share SDK, which no served package has: called members only.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Keeps the registered app id, accepts every request and records the last one sent (by any
 * instance) in lastRequest.
 */
public class IWXAPI {

	public final String appId;
	public String registeredAppId;
	public static SendMessageToWX.Req lastRequest;

	IWXAPI(String appId) {
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		registeredAppId = appId;
		return true;
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		lastRequest = req;
		// Always true, whereas the real SDK returns false when WeChat can't send.
		return true;
	}
}
