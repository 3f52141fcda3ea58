/*
 * A fund source for payment through the phone operator, carrying the SMS number and text from the
 * server. PointOfSale builds one when its JSON has a carrierBilling object.
 */
package com.elnerio.android.lib.model;

import android.graphics.Bitmap;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.card.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays through the phone bill: an SMS with this text goes to this number.
 */
public class CarrierBillingFundSource extends FundSource {

	private String smsNumber;
	private String smsText;

	public int getLogoResId() {
		return R.drawable.fs_carrier;
	}

	public Bitmap getLogo() {
		// Decodes a new bitmap from resources on each call, through ResourceHelper, which must
		// have been initialised first.
		return ResourceHelper.getBitmap(getLogoResId());
	}

	public String getDisplayName() {
		return "Carrier billing";
	}

	public String getSmsNumber() {
		return smsNumber;
	}

	public String getSmsText() {
		return smsText;
	}

	/** Also reads "smsNumber" and "smsText". */
	public void parse(JSONObject json) throws JSONException {
		// The base class reads fundSourceId first. An absent or null SMS field keeps its earlier
		// value.
		super.parse(json);
		if (!json.isNull("smsNumber")) {
			smsNumber = json.getString("smsNumber");
		}
		if (!json.isNull("smsText")) {
			smsText = json.getString("smsText");
		}
	}
}
