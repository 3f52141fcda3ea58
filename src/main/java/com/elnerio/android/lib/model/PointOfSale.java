/*
 * Describes the host app to the payment flow: the app key, read from the session at construction,
 * and the payment methods the server's point-of-sale JSON enables. parse sets the three accepted
 * flags. When carrierBilling is present, parse also builds a CarrierBillingFundSource from it.
 */
package com.elnerio.android.lib.model;

import android.content.Context;

import com.elnerio.android.lib.AppSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app as the server knows it: its app key, the payment methods it accepts and the carrier
 * billing it offers.
 */
public class PointOfSale {

	private final String appKey;
	private boolean payPalAccepted;
	private boolean klarnaAccepted;
	private boolean qiwiAccepted;
	private CarrierBillingFundSource operatorSource;

	public PointOfSale(Context context) {
		// Read once at construction, so a later change to the session's APP_KEY does not reach
		// this object.
		this.appKey = AppSession.getInstance().getString("APP_KEY");
	}

	public String getAppKey() {
		return appKey;
	}

	public boolean isPayPalAccepted() {
		return payPalAccepted;
	}

	public boolean isKlarnaAccepted() {
		return klarnaAccepted;
	}

	public boolean isQiwiAccepted() {
		return qiwiAccepted;
	}

	public CarrierBillingFundSource getOperatorSource() {
		return operatorSource;
	}

	/** Reads "isPayPalAccepted", "isKlarnaAccepted", "isQiwiAccepted" and "carrierBilling". */
	public void parse(JSONObject json) throws JSONException {
		// optBoolean gives false for a missing, null or non-boolean field, and it also accepts the
		// strings true and false.
		payPalAccepted = json.optBoolean("isPayPalAccepted");
		klarnaAccepted = json.optBoolean("isKlarnaAccepted");
		qiwiAccepted = json.optBoolean("isQiwiAccepted");
		// An absent carrierBilling keeps any earlier source. getJSONObject throws if the field is
		// present but is not an object.
		if (!json.isNull("carrierBilling")) {
			operatorSource = new CarrierBillingFundSource();
			operatorSource.parse(json.getJSONObject("carrierBilling"));
		}
	}
}
