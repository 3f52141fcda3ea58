/*
 * Lists the card brands, each tied to its logo drawable. Other supplies the logo when a card's
 * type is unset.
 */
package com.elnerio.android.lib.model;

import com.elnerio.android.lib.R;

public enum CardType {
	/**
	 * Constant names must match the server's cardType strings exactly, because
	 * CreditCardFundSource maps them through valueOf.
	 */
	VISA(R.drawable.fs_visa), MasterCard(R.drawable.fs_mastercard), AmericanExpress(R.drawable.fs_amex),
	Diners(R.drawable.fs_diners), Discover(R.drawable.fs_discover), JCB(R.drawable.fs_jcb), Other(R.drawable.fs_card);

	private final int logoResId;

	CardType(int logoResId) {
		this.logoResId = logoResId;
	}

	public int getLogoResId() {
		return logoResId;
	}
}
