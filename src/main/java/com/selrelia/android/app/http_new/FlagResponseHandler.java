/*
 * Base for the loopj text reply handlers, adding an int flag that tells which request a reply
 * answers.
 */
package com.selrelia.android.app.http_new;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * A text reply handler that carries the flag of its request, which the reply is dispatched under.
 */
public abstract class FlagResponseHandler extends TextHttpResponseHandler {

	/**
	 * Set by setFlag before the request is sent; it is 0 until then.
	 */
	protected int flag;

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
