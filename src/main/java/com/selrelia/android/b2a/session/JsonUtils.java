/*
 * Flattens one JSON object into a map of strings with org.json, returning null instead of throwing
 * for null or unparsable text.
 */
package com.selrelia.android.b2a.session;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

	/**
	 * Each key of a JSON object with its value as text (nested arrays and objects as their JSON
	 * text, null as "null"); null when the text is no JSON object.
	 */
	public static Map<String, String> parseJsonToMap(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			// A HashMap, so the keys come back in no set order; "{}" gives an empty map, not null.
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.getString(key));
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}
}
