/*
 * Collects a new PIN twice, checks it locally, and only then sends it to the server. On the answer
 * it marks the session as having a PIN and closes the whole flow. onClick checks in a fixed order,
 * format first and then match, so a bad PIN typed the same way twice still gets the format
 * message.
 */
package com.elnerio.android.lib.ui.dialog;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.billing.dialog.FormDialog;
import com.elnerio.android.lib.card.ActivityTracker;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.request.AddPinCodeToDeviceRequest;

/**
 * Screen 3: the user sets a 4-digit PIN (typed twice) for the device. The server keeps it with the
 * remembered details (AddPinCodeToDeviceRequest); then IS_PIN_SET is on and the flow closes.
 */
public final class CardDialog extends FormDialog {

	EditText pinField;
	EditText confirmField;

	public CardDialog() {
		super(290);
	}

	@Override
	protected String getDialogTag() {
		return "CardDialog";
	}

	/** Each showing builds a new, empty dialog: nothing to refresh. */
	public final void refreshState() {
	}

	@Override
	protected int getTitleId() {
		return R.string.set_pin_title;
	}

	@Override
	protected void addFields(LinearLayout form) {
		int pinInput = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
		pinField = newField(form, R.string.pin_hint, pinInput, 4, EditorInfo.IME_ACTION_NEXT);
		confirmField = newField(form, R.string.confirm_pin_hint, pinInput, 4, EditorInfo.IME_ACTION_DONE);
		newButton(form, R.string.save_pin);
	}

	@Override
	public void onClick(View view) {
		ActivityTracker.trackEvent(getDialogTag(), "btn_Save_Pin");
		String pin = pinField.getText().toString();
		// matches needs the whole string to be exactly four ASCII digits: "1234" passes, while
		// "123" or "12a4" show invalid_pin before the confirmation is even compared.
		if (!pin.matches("\\d{4}")) {
			ScreenManager.getInstance().showError(ResourceHelper.getString(R.string.invalid_pin));
		} else if (!pin.equals(confirmField.getText().toString())) {
			ScreenManager.getInstance().showError(ResourceHelper.getString(R.string.pin_mismatch));
		} else {
			send(new AddPinCodeToDeviceRequest(getContext(), pin), view);
		}
	}

	@Override
	protected void onAnswer(Object answer) {
		// Set before closing, so on later payments FundingDialog reads IS_PIN_SET and hides its
		// Set a PIN button.
		AppSession.getInstance().put("IS_PIN_SET", true);
		dismissAndReset();
	}
}
