/*
 * Dismiss callback set by dismissWithResult; after the dialog closes, it shows the screen whose id
 * was passed as the result, with the flag false.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.DialogInterface;

import com.elnerio.android.lib.card.ScreenManager;

final class DismissWithResultListener implements DialogInterface.OnDismissListener
{
	
	final BaseBillingDialog dialog;
	final int resultCode;

	DismissWithResultListener(BaseBillingDialog dialog, int result) {
		this.dialog = dialog;
		this.resultCode = result;
	}


	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		ScreenManager.getInstance().showScreen(resultCode, false);
	}
}
