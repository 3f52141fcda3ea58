/*
 * Collects user and address details into one String map whose keys are request parameter names,
 * such as billing.city. The bundle constructor maps each Intent extra to its key and falls back to
 * the legacy extra when the newer one is absent or empty. Later calls to put, setEmail,
 * setUserIdNumber or parse overwrite entries but never remove them, since null values are dropped.
 */
package com.elnerio.android.lib.model;

import android.content.Context;
import android.os.Bundle;

import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.card.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The user details sent with requests: every entry goes out under its key (addUserDetails), so
 * keys are the server's parameter names and values are Strings. Built from the host's Intent
 * extras, the new extra winning over its legacy alias.
 */
public class IntentExtrasReader {

	/**
	 * getExtras returns this map itself, so changes a caller makes to it show up here.
	 */
	private final Map<String, String> extras = new HashMap<String, String>();

	/**
	 * Starts with an empty map.
	 */
	public IntentExtrasReader(Context context) {
	}

	public IntentExtrasReader(Bundle bundle, Context context) {
		this(context);
		// A null bundle leaves the map empty instead of failing.
		if (bundle == null) {
			return;
		}
		read(bundle, "firstName", CheckoutActivity.ZOOZ_USER_FIRST_NAME, CheckoutActivity.FIRST_NAME);
		read(bundle, "lastName", CheckoutActivity.ZOOZ_USER_LAST_NAME, CheckoutActivity.LAST_NAME);
		read(bundle, "email", CheckoutActivity.ZOOZ_USER_EMAIL, CheckoutActivity.EMAIL_ADDRESS);
		read(bundle, "phoneNumber", CheckoutActivity.ZOOZ_USER_PHONE_NUMBER, CheckoutActivity.PHONE_NUMBER);
		read(bundle, "phoneCountryCode", CheckoutActivity.ZOOZ_USER_PHONE_COUNTRY_CODE, CheckoutActivity.COUNTRY_CODE);
		// additionalDetails and the shipping fields have no legacy extra, so only the newer extras
		// feed them.
		read(bundle, "additionalDetails", CheckoutActivity.ZOOZ_USER_ADDITIONAL_DETAILS, null);
		read(bundle, "billing.street", CheckoutActivity.ZOOZ_ADDRESS_BILLING_STREET, CheckoutActivity.ADDRESS_STREET);
		read(bundle, "billing.city", CheckoutActivity.ZOOZ_ADDRESS_BILLING_CITY, CheckoutActivity.ADDRESS_CITY);
		read(bundle, "billing.state", CheckoutActivity.ZOOZ_ADDRESS_BILLING_STATE, CheckoutActivity.ADDRESS_STATE);
		read(bundle, "billing.country", CheckoutActivity.ZOOZ_ADDRESS_BILLING_COUNTRY, CheckoutActivity.ADDRESS_COUNTRY);
		read(bundle, "billing.zip", CheckoutActivity.ZOOZ_ADDRESS_BILLING_ZIP_CODE, CheckoutActivity.ADDRESS_ZIP);
		read(bundle, "shipping.street", CheckoutActivity.ZOOZ_ADDRESS_SHIPPING_STREET, null);
		read(bundle, "shipping.city", CheckoutActivity.ZOOZ_ADDRESS_SHIPPING_CITY, null);
		read(bundle, "shipping.state", CheckoutActivity.ZOOZ_ADDRESS_SHIPPING_STATE, null);
		read(bundle, "shipping.country", CheckoutActivity.ZOOZ_ADDRESS_SHIPPING_COUNTRY, null);
		read(bundle, "shipping.zip", CheckoutActivity.ZOOZ_ADDRESS_SHIPPING_ZIP_CODE, null);
	}

	private void read(Bundle bundle, String key, String extra, String legacyExtra) {
		// getString returns null for a missing key or a non-String value, and both are treated
		// like empty text. Example: if the new extra is empty and the legacy extra holds x, x is
		// stored. If the new extra has a value, the legacy extra is never read.
		String value = bundle.getString(extra);
		if (StringUtils.isEmpty(value) && legacyExtra != null) {
			value = bundle.getString(legacyExtra);
		}
		// Empty text is never stored here, so after construction each key is either absent or
		// non-empty.
		if (!StringUtils.isEmpty(value)) {
			put(key, value);
		}
	}

	/** A null value leaves what the key holds. */
	public void put(String key, String value) {
		// Only null is dropped, so unlike read, an empty string passed here is stored.
		if (value != null) {
			extras.put(key, value);
		}
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public void setUserIdNumber(String userIdNumber) {
		// Stored under userIdNumber. A null argument, such as the value CreditCardDetails returns,
		// keeps any earlier value.
		put("userIdNumber", userIdNumber);
	}

	public void setEmail(String email) {
		put("email", email);
	}

	public String getPhoneNumber() {
		return extras.get("phoneNumber");
	}

	/** Takes over every non-null field of the server's user details. */
	public void parse(JSONObject json) throws JSONException {
		// Server values overwrite any Intent value under the same key. A JSON null field keeps
		// what the map already holds.
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!json.isNull(key)) {
				put(key, json.getString(key));
			}
		}
	}
}
