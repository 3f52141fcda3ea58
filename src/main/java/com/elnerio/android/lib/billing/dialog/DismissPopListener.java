/*
 * Steps back one screen once the dialog has been dismissed.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.DialogInterface;

import com.elnerio.android.lib.card.ScreenManager;

final class DismissPopListener implements DialogInterface.OnDismissListener
{
	final BaseBillingDialog owner;
	
	DismissPopListener(BaseBillingDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		// drop the current screen from the stack
		ScreenManager.getInstance().getScreenStack().pop();

		// the screen below it is shown again
		int previousScreen = (Integer) ScreenManager.getInstance().getScreenStack().pop();

		int screenId = ScreenManager.getInstance().getScreenId();
		// Read after both pops; true only when ScreenManager reports screen 1.
		boolean isRememberMe = (screenId == 1);

		ScreenManager.getInstance().showScreen(previousScreen, isRememberMe);
	}

}
