/*
 * Routes a checked payment type in SelectPaymentTypeDialog. Most types close the dialog with a
 * result code. The operator type first stores the operator source as the selected source. PayPal
 * starts PayPalInitTask instead of closing the dialog.
 */
package com.elnerio.android.lib.billing.dialog;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnerio.android.lib.AppSession;

final class PaymentTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final SelectPaymentTypeDialog owner;

	PaymentTypeCheckedListener(SelectPaymentTypeDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

		RadioButton b = (RadioButton) owner.findViewById(checkedId);

		// A cleared group reports -1, which finds no view, so the clearCheck calls in
		// PayPalInitTask end here without acting.
		if (b == null || !b.isChecked()) {
			return;
		}

		// Ids are the ones given to the radio buttons of SelectPaymentTypeDialog
		switch (checkedId) {

		case 90: // credit card
			owner.dismissWithResult(2);
			return;

		case 92: // mobile operator
			AppSession.getInstance().put("SELECTED_FUND_SOURCE", AppSession.getInstance().getOperatorSource());
			owner.dismissWithResult(1);
			return;

		case 91: // PayPal
			new PayPalInitTask(owner, owner.getContext()).execute();
			return;

		case 93: // Klarna
			owner.dismissWithResult(10);
			return;
			
		case 94: // Qiwi
			owner.dismissWithResult(12);
			return;
		}
	}
}
