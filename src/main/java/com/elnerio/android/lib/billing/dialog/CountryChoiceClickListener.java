/*
 * Applies a pick from the country list that ShippingInfoDialog shows. It fills in the country name
 * and dialling prefix, reshapes the house row for that country, moves focus to the phone field and
 * closes the list. The id is an index into both parallel arrays, so they must stay the same length
 * and order.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.DialogInterface;

final class CountryChoiceClickListener implements DialogInterface.OnClickListener {

	final ShippingInfoDialog owner;

	final CharSequence[] countryNames;

	final CharSequence[] countryCodes;

	CountryChoiceClickListener(ShippingInfoDialog owner, CharSequence[] countryNames, CharSequence[] countryCodes) {
		this.owner = owner;
		this.countryNames = countryNames;
		this.countryCodes = countryCodes;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {

		owner.countryField.setText(countryNames[id]);
		owner.phoneCodeField.setText(countryCodes[id]);

		// Germany leaves only the house number field in houseRow, the Netherlands leaves number
		// and extension, and any other country leaves it empty. For example, choosing the
		// Netherlands and then Germany goes from 2 children to 1 by dropping the extension.
		switch (id) {

		case 2: // Germany
			if (owner.houseRow.getChildCount() == 0) {
				owner.houseRow.addView(owner.houseNumberField, owner.houseNumberParams);
			} else if (owner.houseRow.getChildCount() == 2) {
				owner.houseRow.removeView(owner.houseExtField);
			}

			break;

		case 3: // Netherlands
			if (owner.houseRow.getChildCount() == 0) {
				owner.houseRow.addView(owner.houseNumberField, owner.houseNumberParams);
				owner.houseRow.addView(owner.houseExtField, owner.houseExtParams);
			} else if (owner.houseRow.getChildCount() == 1) {
				owner.houseRow.addView(owner.houseExtField, owner.houseExtParams);
			}

			break;

		default:
			owner.houseRow.removeAllViews();
		}

		owner.phoneField.requestFocus();
		dialog.dismiss();
	}
}
