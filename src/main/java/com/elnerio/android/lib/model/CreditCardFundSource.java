/*
 * A stored card the server describes only by its last four digits and brand. It is shown as ****
 * plus those digits, with the brand's logo.
 */
package com.elnerio.android.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card the server keeps: only its last four digits and type are known here.
 */
public class CreditCardFundSource extends FundSource {

	private String lastFourDigits;
	private CardType cardType;

	public String getLastDigits() {
		return lastFourDigits;
	}

	void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	public int getLogoResId() {
		// An unset type falls back to the Other logo.
		return (cardType == null ? CardType.Other : cardType).getLogoResId();
	}

	public String getDisplayName() {
		return "**** " + getLastDigits();
	}

	/** Also reads "lastFourDigits" and "cardType" (a CardType constant name). */
	public void parse(JSONObject json) throws JSONException {
		super.parse(json);
		if (!json.isNull("lastFourDigits")) {
			lastFourDigits = json.getString("lastFourDigits");
		}
		if (!json.isNull("cardType")) {
			// valueOf throws IllegalArgumentException for a name that is not a CardType constant.
			// That exception leaves parse unchanged, because it is not a JSONException.
			cardType = CardType.valueOf(json.getString("cardType"));
		}
	}
}
