/*
 * Stores the ticked funding source as the session's selected source and closes the dialog with
 * result 1. The checked id works as a list index because SelectPaymentMethodDialog gives each
 * button its position as its id.
 */
package com.elnerio.android.lib.billing.dialog;

import android.widget.RadioGroup;

import com.elnerio.android.lib.AppSession;

final class FundSourceCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final SelectPaymentMethodDialog owner;

	FundSourceCheckedListener(SelectPaymentMethodDialog owner) {
		this.owner = owner;

	}

	@Override
	public final void onCheckedChanged(RadioGroup buttonView, int position) {
		AppSession.getInstance().put("SELECTED_FUND_SOURCE", owner.fundSources.get(position));
		owner.dismissWithResult(1);
	}

}
