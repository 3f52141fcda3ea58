/*
 * Sends the close button of QiwiWebPayDialog to the dialog's own onBackPressed, so both ways out
 * share one path.
 */
package com.elnerio.android.lib.billing.dialog;

import android.view.View;

/**
 * Close on the Qiwi web page steps back to the screen below, as the back key does.
 */
final class QiwiWebPayCloseListener implements View.OnClickListener {

	final QiwiWebPayDialog dialog;

	QiwiWebPayCloseListener(QiwiWebPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.onBackPressed();
	}
}
