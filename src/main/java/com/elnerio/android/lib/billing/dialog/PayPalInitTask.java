/*
 * Background task started when PayPal is picked in SelectPaymentTypeDialog. It disables the
 * payment type group before running. On failure or cancellation it clears the choice and
 * re-enables the group, so another type can be picked. Failure also logs the exception message and
 * shows an error screen.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.Context;
import android.util.Log;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.card.BaseAsyncTask;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;

final class PayPalInitTask extends BaseAsyncTask {

	final SelectPaymentTypeDialog owner;

	protected PayPalInitTask(SelectPaymentTypeDialog owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected final void onFailure() {
		showError();
	}

	@Override
	protected final void showError() {
		Log.e(SelectPaymentTypeDialog.TAG, exception.getMessage());
		owner.paymentTypeGroup.clearCheck();
		owner.paymentTypeGroup.setEnabled(true);
		ScreenManager.getInstance().showError(ResourceHelper.getString(R.string.paypal_init_error));
	}

	@Override
	protected final void onCancelled() {
		owner.paymentTypeGroup.clearCheck();
		owner.paymentTypeGroup.setEnabled(true);
		super.onCancelled();
	}

	@Override
	protected final void onPreExecute() {
		owner.paymentTypeGroup.setEnabled(false);
		super.onPreExecute();
	}
}
