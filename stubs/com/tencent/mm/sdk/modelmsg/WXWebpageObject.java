/*
 * Stand-in for the WeChat share SDK, which no served package has: called members only.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page to share.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
