/*
 * Handles the Continue button of BillingInfoDialog by reading that dialog's package-private fields
 * directly. Validation runs first and its exception message becomes the error text, so nothing is
 * written to the session when input is invalid. The form values go into the session's user details
 * under flat and dotted keys. Then the Klarna source is selected and the billing ProcessingTask is
 * started with a point of sale, which puts it in payment mode.
 */
package com.elnerio.android.lib.billing.dialog;

import android.view.View;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.model.Country;
import com.elnerio.android.lib.model.IntentExtrasReader;
import com.elnerio.android.lib.model.KlarnaFundSource;

/**
 * Continue on the billing form: a missing field or gender is shown as an error. Otherwise the form
 * goes into the user details that requests send, Klarna becomes the selected source and the
 * payment runs at the session's point of sale.
 */
final class ContinueClickListener implements View.OnClickListener {

	final BillingInfoDialog owner;

	ContinueClickListener(BillingInfoDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		try {
			// validateFields signals a problem by throwing; any exception stops the click here and
			// shows its message.
			owner.validateFields();
		} catch (Exception e) {
			ScreenManager.getInstance().showError(e.getMessage());
			return;
		}
		// The country field must hold the exact name of a Country constant, or valueOf throws.
		Country country = Country.valueOf(owner.countryField.getText().toString());

		// The user details must already exist; the same object is updated, not replaced.
		IntentExtrasReader details = AppSession.getInstance().getUserDetails();
		details.put("firstName", owner.firstNameField.getText().toString());
		details.put("lastName", owner.lastNameField.getText().toString());
		details.put("email", owner.emailField.getText().toString());
		details.put("phoneCountryCode", owner.phoneCountryField.getText().toString());
		details.put("phoneNumber", owner.phoneField.getText().toString());
		details.put("billing.country", country.name());
		details.put("billing.street", owner.streetField.getText().toString());
		details.put("billing.house", owner.houseNumberField.getText().toString());
		details.put("billing.city", owner.cityField.getText().toString());
		details.put("billing.zip", owner.zipField.getText().toString());
		// The id field holds the SSN or, as ddMMyyyy, the date of birth, as the country asks.
		details.put(country.requiresSsn() ? "ssn" : "dateOfBirth", owner.personalIdField.getText().toString());
		if (country.requiresGender()) {
			// 103 is the male button's id, 104 the female one's.
			details.put("gender", owner.genderGroup.getCheckedRadioButtonId() == 103 ? "male" : "female");
		}

		AppSession.getInstance().put("SELECTED_FUND_SOURCE", new KlarnaFundSource());
		// Disabled so a second tap cannot start a second payment; ProcessingTask enables it again
		// only on error.
		owner.continueButton.setEnabled(false);
		// Passing a point of sale makes the task pay instead of loading the logo; getAppInfo
		// creates one if init never set it.
		new ProcessingTask(owner, owner.getContext()).execute(AppSession.getInstance().getAppInfo());
	}
}
