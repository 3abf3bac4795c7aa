/*
 * Stand-in for the HTTP client's reply handler that carries a request flag, under the name the
 * code calls; a text handler of loopj (com.loopj.android:android-async-http:1.4.6).
 */
package com.a.a.a;

public abstract class f extends aa {

	protected int flag;

	/** Sets the request flag that the reply is dispatched under. */
	public void a(int flag) {
		this.flag = flag;
	}
}
