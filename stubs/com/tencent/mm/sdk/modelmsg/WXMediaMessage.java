/*
 * Stand-in for the WeChat share SDK, which no served package has: called members only.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * The shared message: what it shows (the web page), its title, description and thumbnail.
 */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumbImage;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumbImage) {
		// Keeps the Bitmap, whereas the SDK stores it as thumbData bytes.
		this.thumbImage = thumbImage;
	}
}
