/*
 * When Continue is tapped, copies the shipping form's country, city, street, house number and zip
 * code into the session's user details under shipping.* keys. Text is taken as typed, so an empty
 * field is stored as an empty string. The house number is read even when its field is not in
 * houseRow.
 */
package com.elnerio.android.lib.billing.dialog;

import android.view.View;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.model.IntentExtrasReader;

final class ShippingContinueClickListener implements View.OnClickListener {

	final ShippingInfoDialog owner;

	ShippingContinueClickListener(ShippingInfoDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {

		String country = owner.countryField.getText().toString();
		String city = owner.cityField.getText().toString();
		String street = owner.streetField.getText().toString();
		String houseNumber = owner.houseNumberField.getText().toString();
		String zipCode = owner.zipField.getText().toString();

		IntentExtrasReader reader = AppSession.getInstance().getUserDetails();
		reader.put("shipping.country", country);
		reader.put("shipping.city", city);
		reader.put("shipping.street", street);
		reader.put("shipping.house", houseNumber);
		reader.put("shipping.zip", zipCode);
	}
}
