/*
 * Maps setting names from the server to string values, filled by parse.
 */
package com.elnerio.android.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Settings the server hands out, by name.
 */
public class SystemVariables {

	private final Map<String, String> variables = new HashMap<String, String>();

	/** Takes every non-null field. */
	public void parse(JSONObject json) throws JSONException {
		// Existing keys are overwritten, and JSON nulls neither add nor remove an entry, so
		// repeated parses merge into one map.
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!json.isNull(key)) {
				variables.put(key, json.getString(key));
			}
		}
	}
}
