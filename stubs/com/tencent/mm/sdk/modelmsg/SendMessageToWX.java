/*
 * Stand-in for the WeChat share SDK, which no served package has: called members only.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	/**
	 * A request to share a message; scene 0 sends it to a chat, 1 to moments.
	 */
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
