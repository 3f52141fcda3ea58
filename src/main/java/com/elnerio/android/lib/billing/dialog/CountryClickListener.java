package com.elnerio.android.lib.billing.dialog;

import android.view.View;

/**
 * Opens the country picker when the country field is tapped.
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
