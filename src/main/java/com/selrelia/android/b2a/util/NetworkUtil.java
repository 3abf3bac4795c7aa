/*
 * Passes network checks through to NetworkUtils.isNetworkConnected in package c.
 */
package com.selrelia.android.b2a.util;

import android.content.Context;

import com.selrelia.android.b2a.c.NetworkUtils;

public class NetworkUtil {

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtils.isNetworkConnected(context);
	}
}
