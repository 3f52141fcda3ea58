/*
 * Reuses the payment-done screen and its host result, but always hides the PIN offer once the
 * parent constructor has run.
 */
package com.elnerio.android.lib.ui.dialog;

import android.view.View;

/**
 * Screen 5, done after a payment with a PIN: the same result and Close as screen 4, without the
 * offer of a PIN.
 */
public final class SummaryDialog extends FundingDialog {

	public SummaryDialog() {
		super();
		pinButton.setVisibility(View.GONE);
	}

	@Override
	protected String getDialogTag() {
		return "SummaryDialog";
	}
}
