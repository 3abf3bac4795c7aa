/*
 * Wraps one private SharedPreferences file; each write, removal or clear opens its own editor and
 * commits at once.
 */
package com.selrelia.android.b2a.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file.
 */
public class PreferenceStore {

	private final SharedPreferences preferences;

	public PreferenceStore(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so several puts in a row mean several writes.
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}

	public void clear() {
		preferences.edit().clear().commit();
	}
}
