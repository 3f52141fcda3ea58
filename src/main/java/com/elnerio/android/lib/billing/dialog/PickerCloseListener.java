/*
 * Runs when the date picker closes: it brings back the keyboard that the date-of-birth listener
 * hid and sends focus to the country field.
 */
package com.elnerio.android.lib.billing.dialog;

import android.view.inputmethod.InputMethodManager;

import com.elnerio.android.lib.date.picker.OnPickerClosedListener;

final class PickerCloseListener implements OnPickerClosedListener
{

	final BillingInfoDialog owner;
	
	PickerCloseListener(BillingInfoDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClosed()
	{
		// Force show the keyboard
		this.owner.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		this.owner.countryField.requestFocus();
	}
}
