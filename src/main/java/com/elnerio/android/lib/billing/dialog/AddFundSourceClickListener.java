/*
 * Handles the button for adding a new funding source in SelectPaymentMethodDialog. It logs a
 * tracking event under the dialog's tag. It then closes the dialog with result 9 when the session
 * accepts PayPal or has an operator source, and with result 2 otherwise.
 */
package com.elnerio.android.lib.billing.dialog;

import android.view.View;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ActivityTracker;

final class AddFundSourceClickListener implements View.OnClickListener {

	final SelectPaymentMethodDialog owner;

	AddFundSourceClickListener(SelectPaymentMethodDialog owner) {

		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		ActivityTracker.trackEvent(owner.getDialogTag(), "btn_Add_New_FS");
		boolean isPayPalAccepted = AppSession.getInstance().getBoolean("IS_PAYPAL_ACCEPTED");

		if (isPayPalAccepted || AppSession.getInstance().getOperatorSource() != null) {
			owner.dismissWithResult(9);
		} else {
			owner.dismissWithResult(2);
		}
	}
}
