/*
 * Applies a country chosen in the picker to the billing form.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.DialogInterface;

import com.elnerio.android.lib.model.Country;

final class CountryPickerListener implements DialogInterface.OnClickListener
{

	final BillingInfoDialog owner;
	final CharSequence[] items;
	final CharSequence[] codes;
	CountryPickerListener(BillingInfoDialog owner, CharSequence[] items, CharSequence[] codes) {
		this.owner = owner;
		this.items = items;
		this.codes = codes;
	}

    @Override
    public final void onClick(DialogInterface dialog, int item) {
		CharSequence selectedItem = this.items[item];
		
		// valueOf throws IllegalArgumentException unless the picked name matches an enum constant
		// name exactly.
		Country country = Country.valueOf(selectedItem.toString());
    	
		this.owner.countryField.setText(selectedItem);
    	
		this.owner.updateGenderOptions(country);
    	this.owner.phoneCountryField.setText(this.codes[item]);
    	this.owner.updateHouseFields(country);
    	
		this.owner.updateIdField(country);
    	this.owner.updateKlarnaDisclaimer(country);

    	// Focus moves after updateIdField so that the new focus listener runs; in date-of-birth
    	// mode this opens the date picker.
    	this.owner.personalIdField.requestFocus();
    	dialog.dismiss();
    }

	
}
