/*
 * Compares dotted version strings numerically, part by part, reading a missing part as 0.
 */
package com.selrelia.android.b2a.session;

public class VersionComparator {

	/** True when the dotted candidate version is above the current one, part by part. */
	public static boolean isNewerVersion(String candidate, String current) {
		String[] a = candidate.trim().split("\\.");
		String[] b = current.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// The comparison is numeric, so 1.10 beats 1.9 and 1.0 equals 1; a part that is not a
			// number throws NumberFormatException.
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
