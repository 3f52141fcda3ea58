/*
 * Checks and saves the Qiwi number when Next is pressed in QiwiDialog, then marks Qiwi as the
 * selected fund source.
 */
package com.elnerio.android.lib.billing.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.model.QiwiFundSource;
import com.elnerio.android.lib.card.ScreenManager;

final class QiwiDialogClickListener implements OnClickListener {

	final QiwiDialog dialog;

	QiwiDialogClickListener(QiwiDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Only empty input is rejected. Any non-empty text within the 20-character filter is
		// accepted as typed.
		if (dialog.cellphoneInput.length() == 0) {
			ScreenManager.getInstance().showError("Please enter Qiwi account number");
		} else {
			// Stores the number in the user details and selects a new QiwiFundSource before
			// closing with result 1. With that selection, a later PayDialog pay click goes to
			// TokenTask.
			AppSession.getInstance().getUserDetails().put("phoneNumber", dialog.cellphoneInput.getText().toString());
			AppSession.getInstance().put("SELECTED_FUND_SOURCE", new QiwiFundSource());
			dialog.dismissWithResult(1);
		}
	}
}
