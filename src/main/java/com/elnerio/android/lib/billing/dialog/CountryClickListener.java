package com.elnerio.android.lib.billing.dialog;

import android.view.View;

/**
 * Opens the country picker. Disabled views get no clicks, so this does not fire once the
 * constructor disables the field.
 */
final class CountryClickListener implements View.OnClickListener
{

	final BillingInfoDialog owner;
	CountryClickListener(BillingInfoDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		this.owner.showCountryPicker();
	}

}
