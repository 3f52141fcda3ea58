/*
 * Runs one ApiRequest through ProcessingTask with a connecting message, keeping PayDialog's pay
 * button disabled while it runs. On success it stores the PaymentResult in AppSession and closes
 * the dialog with result 5 when a PIN is required, or 4 otherwise. On error it logs and shows the
 * message and re-enables the button.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.Context;
import android.util.Log;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.request.ApiRequest;
import com.elnerio.android.lib.model.PaymentResult;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.ProcessingTask;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;

final class PaymentTask extends ProcessingTask {
	final PayDialog dialog;

	protected PaymentTask(PayDialog dialog, Context context) {
		super(context, ResourceHelper.getString(R.string.connecting));
		this.dialog = dialog;
	}

	@Override
	protected final Object runTask(Object[] arguments) throws ApiException {
		// Only the first element is executed. PayDialog passes a one-element array.
		return ((ApiRequest[]) arguments)[0].execute();
	}

	@Override
	protected final void onError() {
		String errorMsg = error.getMessage();
		Log.d(PayDialog.TAG, errorMsg);
		dialog.payButton.setEnabled(true);
		ScreenManager.getInstance().showError(errorMsg);
	}

	@Override
	protected final void onSuccess(Object resultObj) {
		PaymentResult result = (PaymentResult) resultObj;
		dialog.payButton.setEnabled(true);
		AppSession.getInstance().setPaymentResult(result);
		if (AppSession.getInstance().getBoolean("IS_PIN_REQUIRED")) {
			dialog.dismissWithResult(5);
		} else {
			dialog.dismissWithResult(4);
		}
	}

	@Override
	protected final void onPreExecute() {
		// Disables the button before the base class starts the task, so a second tap cannot start
		// another payment meanwhile.
		dialog.payButton.setEnabled(false);
		super.onPreExecute();
	}
}
