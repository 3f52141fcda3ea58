/*
 * Fetches a Qiwi payment URL in the background for PayDialog. runTask builds AddUserAndQiwiRequest
 * and returns its parsed response. onSuccess shows that URL string as a message and closes the
 * dialog with result 13, and onError only shows the error message. Unlike PaymentTask, it passes
 * no progress text and does not touch the pay button.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.Context;

import com.elnerio.android.lib.request.AddUserAndQiwiRequest;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.ProcessingTask;
import com.elnerio.android.lib.card.ScreenManager;

final class TokenTask extends ProcessingTask {
	final PayDialog dialog;
	protected TokenTask(PayDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
	}

	@Override
	protected final Object runTask(Object[] arguments) throws ApiException {
		AddUserAndQiwiRequest request = new AddUserAndQiwiRequest(dialog.getContext());
		return request.parseQiwiResponse();
	}

	@Override
	protected final void onError() {
		ScreenManager.getInstance().showError(error.getMessage());
	}

	@Override
	protected final void onSuccess(Object result) {
		// The parsed response must be a String here, or the cast fails.
		final String url = (String)result;
		ScreenManager.getInstance().showMessage(url);
		dialog.dismissWithResult(13);
	}
}
