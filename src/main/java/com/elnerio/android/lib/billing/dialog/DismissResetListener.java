/*
 * Dismiss callback that calls ScreenManager.onClose; used by dismissAndReset and by back presses
 * that leave the flow.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.DialogInterface;

import com.elnerio.android.lib.card.ScreenManager;

final class DismissResetListener implements DialogInterface.OnDismissListener
{

	final BaseBillingDialog owner;
	
	DismissResetListener(BaseBillingDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		ScreenManager.getInstance().onClose();
	}
}
