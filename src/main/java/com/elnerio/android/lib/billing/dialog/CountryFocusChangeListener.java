/*
 * Opens the country picker each time the country field gains focus, since that field takes no
 * typed input; losing focus does nothing.
 */
package com.elnerio.android.lib.billing.dialog;

import android.view.View;

final class CountryFocusChangeListener implements View.OnFocusChangeListener {

	final ShippingInfoDialog owner;

	CountryFocusChangeListener(ShippingInfoDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View view, boolean focused) {

		if (focused) {
			owner.showCountryPicker();
		}
	}
}
