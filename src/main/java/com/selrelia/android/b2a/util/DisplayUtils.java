/*
 * Reads the screen size in pixels from the context's resources and returns it in a map. The values
 * follow the current orientation, so width and height swap when the screen rotates.
 */
package com.selrelia.android.b2a.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;

public class DisplayUtils {

	/** The screen's size in pixels under "screenWidth" and "screenHeight". */
	public static HashMap<String, Integer> getScreenMetrics(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		HashMap<String, Integer> size = new HashMap<String, Integer>();
		size.put("screenWidth", metrics.widthPixels);
		size.put("screenHeight", metrics.heightPixels);
		return size;
	}
}
