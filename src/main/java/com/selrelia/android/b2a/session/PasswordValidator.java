/*
 * Scans text one char at a time for a Han-script character and stops at the first one found; empty
 * text gives false.
 */
package com.selrelia.android.b2a.session;

public class PasswordValidator {

	/** True when the text holds a CJK character. */
	public static boolean containsChinese(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
				return true;
			}
		}
		return false;
	}
}
