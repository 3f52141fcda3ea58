/*
 * Holds a card typed into the form: number, CVV, expiry and an optional zip code. It subclasses
 * CreditCardFundSource so the flow can handle it like a saved card. The constructor derives the
 * card type from the number, which picks the logo the base class shows.
 */
package com.elnerio.android.lib.model;

import com.elnerio.android.lib.card.CardValidator;

import java.util.Date;

/**
 * A card typed into the card form. It is selected like a fund source until the payment is done.
 */
public class CreditCardDetails extends CreditCardFundSource {

	private final String cardNumber;
	private final String cvvNumber;
	private final Date expirationDate;
	private String zipCode;

	public CreditCardDetails(String cardNumber, String cvvNumber, Date expirationDate) {
		this.cardNumber = cardNumber;
		this.cvvNumber = cvvNumber;
		this.expirationDate = expirationDate;
		// The type is set once from the number. setCardType is package-private, so only model
		// classes can change it.
		setCardType(CardValidator.getCardType(cardNumber));
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCvvNumber() {
		return cvvNumber;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public String getLastDigits() {
		// Overrides the base lookup: 12345678 gives 5678, and a number of four digits or fewer
		// comes back whole. The base getDisplayName uses this value, giving **** 5678.
		return cardNumber.length() > 4 ? cardNumber.substring(cardNumber.length() - 4) : cardNumber;
	}

	public String getZipCode() {
		return zipCode;
	}

	/**
	 * The zip code is the only field that can change after construction.
	 */
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/** The card form asks for no email: the requests keep the user details' own. */
	public String getEmail() {
		return null;
	}

	/** The card form asks for no id number: the requests keep the user details' own. */
	public String getUserIdNumber() {
		return null;
	}
}
