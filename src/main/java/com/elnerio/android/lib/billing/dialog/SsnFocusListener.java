/*
 * Set on the personal id field in SSN mode in place of the date picker listener; it takes no
 * action on focus changes.
 */
package com.elnerio.android.lib.billing.dialog;

import android.view.View;

final class SsnFocusListener implements View.OnFocusChangeListener
{

	final BillingInfoDialog owner;

	SsnFocusListener(BillingInfoDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
	}

}
