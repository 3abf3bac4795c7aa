/*
 * Returns a named folder under the public DCIM directory, creating it and any missing parents
 * first.
 */
package com.selrelia.android.b2a.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/** The named folder under the camera's DCIM folder; it exists on return. */
	public static File getDcimDir(String name) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
		dir.mkdirs();
		return dir;
	}
}
