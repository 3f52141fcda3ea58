/*
 * Builds the PIN form for paying with a remembered fund source. addFields lays out the source's
 * name, a PIN field and a pay button. refreshState loads the chosen source from the session.
 * onClick sends the payment with the session's amount, currency and transaction id. onAnswer
 * stores the result and moves on. refreshState must run after addFields, because it writes to
 * fundSourceText, and before onClick, because onClick reads fundSource.
 */
package com.elnerio.android.lib.ui.dialog;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.billing.dialog.FormDialog;
import com.elnerio.android.lib.card.ActivityTracker;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.PaymentResult;
import com.elnerio.android.lib.request.DoPayRequest;

/**
 * Screen 7: pays with an approved (remembered) source after the user types the device's PIN.
 * DoPayRequest sends the PIN's hash; the server refuses a wrong one, which is shown and cleared.
 * A payment leads to screen 5.
 */
public final class AddressDialog extends FormDialog {

	private TextView fundSourceText;
	EditText pinField;
	/**
	 * Assigned only in refreshState, so it stays null until that has run.
	 */
	private FundSource fundSource;

	public AddressDialog() {
		super(290);
	}

	@Override
	protected String getDialogTag() {
		return "AddressDialog";
	}

	public final void refreshState() {
		// Requires a FundSource stored under SELECTED_FUND_SOURCE before this screen shows; with
		// none stored, getDisplayName on the next line throws a NullPointerException.
		fundSource = (FundSource) AppSession.getInstance().get("SELECTED_FUND_SOURCE");
		fundSourceText.setText(fundSource.getDisplayName());
	}

	@Override
	protected int getTitleId() {
		return R.string.enter_pin_title;
	}

	@Override
	protected void addFields(LinearLayout form) {
		fundSourceText = new TextView(getContext());
		fundSourceText.setTextColor(0xff221f1f);
		fundSourceText.setGravity(Gravity.CENTER_HORIZONTAL);
		fundSourceText.setPadding(0, DensityUtil.dpToPx(10), 0, DensityUtil.dpToPx(10));
		form.addView(fundSourceText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 4 is the same value CardDialog passes for its PIN fields, whose PIN must be exactly
		// four digits; the numeric password type hides the digits as they are typed.
		pinField = newField(form, R.string.pin_hint, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 4,
				EditorInfo.IME_ACTION_DONE);
		newButton(form, R.string.pay_now);
	}

	@Override
	public void onClick(View view) {
		ActivityTracker.trackEvent(getDialogTag(), "btn_Pay");
		AppSession session = AppSession.getInstance();
		// Amount, currency and transaction id are read from the session at click time, so they
		// must be stored before this screen. The PIN goes to DoPayRequest as typed, with no length
		// check here.
		send(new DoPayRequest(getContext(), pinField.getText().toString(), session.getDouble("PAY_AMOUNT"),
				session.getString("CURRENCY_CODE"), fundSource.getFundSourceId(), session.getString("TRX_GUID")), view);
		// A refused PIN is typed again from the start.
		pinField.setText("");
	}

	@Override
	protected void onAnswer(Object result) {
		// The cast requires DoPayRequest to answer with a PaymentResult; storing it lets screen
		// 5's constructor put the payment and token ids into the host's result.
		AppSession.getInstance().setPaymentResult((PaymentResult) result);
		dismissWithResult(5);
	}
}
