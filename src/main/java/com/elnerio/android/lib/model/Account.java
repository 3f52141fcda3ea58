/*
 * Holds the merchant account's id and name, filled from a server JSON object by parse.
 */
package com.elnerio.android.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's account the payments go to.
 */
public class Account {

	private String accountId;
	private String name;

	/** Reads "accountId" and "name". */
	public void parse(JSONObject json) throws JSONException {
		// An absent or JSON-null field keeps the current value, so parsing a partial object leaves
		// earlier data in place.
		if (!json.isNull("accountId")) {
			accountId = json.getString("accountId");
		}
		if (!json.isNull("name")) {
			name = json.getString("name");
		}
	}
}
