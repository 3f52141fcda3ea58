/*
 * Builds its fields inside FormDialog's content creation, so they already exist when the
 * constructor body connects listeners to them and sets the focus order. The card type is worked
 * out again on every change to the number and reused by onClick, so validation always sees the
 * type of the current text. onClick first stores the remember-me choice, then either starts the
 * PayPal setup or checks the fields in order (number, expiry, CVV, zip) and reports only the first
 * problem. Session flags and any card selected earlier are applied by refreshState, not by the
 * constructor.
 */
package com.elnerio.android.lib.billing.dialog;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.card.ActivityTracker;
import com.elnerio.android.lib.card.CardValidator;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.model.CardType;
import com.elnerio.android.lib.model.CreditCardDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen 2, the card form: number (its type shown as digits are typed), expiry MM/YY, CVV, zip
 * (required when ZIP_CODE_REQUIRED), remember-me and a PayPal button. A valid card becomes the
 * selected CreditCardDetails and leads to the pay screen (1); an invalid one is refused with a
 * message.
 */
public final class PinDialog extends FormDialog {

	/**
	 * The log tag also used by PayPalButtonInitTask.
	 */
	static final String TAG = PinDialog.class.getSimpleName();

	/**
	 * Package-private so the listener classes in this package can reach the fields.
	 */
	EditText cardNumberField;
	EditText expiryField;
	EditText cvvField;
	EditText zipField;
	/** Where focus goes when the CVV is full, and when Next is pressed on the card number. */
	View fieldAfterCvv;
	View fieldAfterNext;
	ImageView cardTypeLogo;
	/**
	 * Null until the number field first changes; the setText in refreshState also fires the
	 * watcher, so a restored card sets it too.
	 */
	CardType cardType;
	CheckBox rememberMeBox;
	Button submitButton;
	Button payPalButton;

	public PinDialog(boolean isRememberMe) {
		// 300dp wide; by the time super returns, addFields has created every field used below.
		super(300);
		// Applied here because addFields creates the box unchecked.
		rememberMeBox.setChecked(isRememberMe);
		fieldAfterNext = expiryField;
		fieldAfterCvv = zipField;
		cardNumberField.setOnEditorActionListener(new FocusNextOnActionListener(this));
		cardNumberField.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Worked out again from the full text after each edit, whether a typed digit or a
				// paste; the logo follows it, so getCardType must return a non-null type here.
				cardType = CardValidator.getCardType(s.toString());
				cardTypeLogo.setImageResource(cardType.getLogoResId());
			}
		});
		cvvField.addTextChangedListener(new CardNumberFocusWatcher(this));
		zipField.setOnEditorActionListener(new SubmitOnActionListener(this));
	}

	@Override
	protected String getDialogTag() {
		return "PinDialog";
	}

	/** Shows PayPal only when accepted, and fills the form again with a card selected earlier. */
	public final void refreshState() {
		// Read each time because the flag comes from setPointOfSale and can differ between
		// checkouts.
		payPalButton.setVisibility(AppSession.getInstance().getBoolean("IS_PAYPAL_ACCEPTED") ? View.VISIBLE : View.GONE);
		Object selected = AppSession.getInstance().get("SELECTED_FUND_SOURCE");
		// Only a card restores the fields; a PayPal or Klarna selection leaves them as they are.
		if (selected instanceof CreditCardDetails) {
			CreditCardDetails card = (CreditCardDetails) selected;
			cardNumberField.setText(card.getCardNumber());
			// The same MM/yy pattern that parseExpiry reads, so the restored text parses back to
			// the same month.
			expiryField.setText(new SimpleDateFormat("MM/yy").format(card.getExpirationDate()));
			cvvField.setText(card.getCvvNumber());
			zipField.setText(card.getZipCode());
		}
	}

	/** After PayPal answered: result 1 goes on to pay. */
	public final void updateState(int result) {
		dismissWithResult(result);
	}

	public final void onPaymentCanceled() {
		// Lets the user try PayPal again after leaving it; PayPalButtonInitTask enables the button
		// itself only when PayPal was never started.
		payPalButton.setEnabled(true);
	}

	@Override
	protected int getTitleId() {
		return R.string.card_details_title;
	}

	@Override
	protected void addFields(LinearLayout form) {
		LinearLayout numberRow = new LinearLayout(getContext());
		form.addView(numberRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 19 is the longest card number length; the row is horizontal, so the field shares its
		// width with the 48dp logo.
		cardNumberField = newField(numberRow, R.string.card_number_hint, InputType.TYPE_CLASS_NUMBER, 19, EditorInfo.IME_ACTION_NEXT);
		cardTypeLogo = new ImageView(getContext());
		numberRow.addView(cardTypeLogo, DensityUtil.dpToPx(48), DensityUtil.dpToPx(30));

		LinearLayout dateRow = new LinearLayout(getContext());
		form.addView(dateRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A limit of 5 fits MM/YY with its slash.
		expiryField = newField(dateRow, R.string.expiration_hint, InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, 5,
				EditorInfo.IME_ACTION_NEXT);
		// 4 allows four-digit CVVs; the password variation hides the digits.
		cvvField = newField(dateRow, R.string.cvv_hint, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 4,
				EditorInfo.IME_ACTION_NEXT);
		// Added to the form itself rather than to a row, so it takes the full width.
		zipField = newField(form, R.string.zip_code_hint, InputType.TYPE_CLASS_TEXT, 10, EditorInfo.IME_ACTION_DONE);

		rememberMeBox = new CheckBox(getContext());
		rememberMeBox.setText(ResourceHelper.getString(R.string.remember_me));
		rememberMeBox.setTextColor(0xff221f1f);
		form.addView(rememberMeBox, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The order of these two calls puts Next above PayPal.
		submitButton = newButton(form, R.string.next_button);
		payPalButton = newButton(form, R.string.pay_with_paypal);
	}

	@Override
	public void onClick(View view) {
		// Stored before the branch, so the PayPal path also carries the choice.
		AppSession.getInstance().put("REMEMBER_USER_DETAILS", rememberMeBox.isChecked());
		if (view == payPalButton) {
			ActivityTracker.trackEvent(getDialogTag(), "btn_PayPal");
			// Returns at once; the task runs asynchronously and the dialog stays open until
			// updateState receives the PayPal result.
			new PayPalButtonInitTask(this, getContext()).execute();
			return;
		}
		ActivityTracker.trackEvent(getDialogTag(), "btn_Next");
		String cardNumber = cardNumberField.getText().toString();
		Date expirationDate = parseExpiry(expiryField.getText().toString());
		String cvv = cvvField.getText().toString();
		String zipCode = zipField.getText().toString().trim();
		// 0 means no error; each branch stores a string resource id and only the first failing
		// check is reported, so a bad number hides a bad CVV.
		int error = 0;
		if (!CardValidator.isValid(cardNumber, cardType)) {
			error = R.string.invalid_card_number;
		} else if (expirationDate == null) {
			error = R.string.invalid_expiration_date;
		} else if (!CardValidator.isValidCvv(cvv, cardType)) {
			error = R.string.invalid_cvv;
		} else if (zipCode.length() == 0 && AppSession.getInstance().getBoolean("ZIP_CODE_REQUIRED")) {
			error = R.string.missing_zip_code;
		}
		if (error != 0) {
			ScreenManager.getInstance().showError(ResourceHelper.getString(error));
			return;
		}
		// The zip is stored trimmed; the number and CVV are stored as typed.
		CreditCardDetails card = new CreditCardDetails(cardNumber, cvv, expirationDate);
		card.setZipCode(zipCode);
		AppSession.getInstance().put("SELECTED_FUND_SOURCE", card);
		// Result 1 asks for the pay screen, the same screen number InitTask uses.
		dismissWithResult(1);
	}

	/** The first day of the month typed as MM/YY, or null when it is no date or the month is over. */
	private static Date parseExpiry(String text) {
		SimpleDateFormat format = new SimpleDateFormat("MM/yy");
		// Non-lenient, so months such as 13 or 00 fail instead of rolling into another year.
		format.setLenient(false);
		try {
			Date expiry = format.parse(text);
			Calendar endOfMonth = Calendar.getInstance();
			endOfMonth.setTime(expiry);
			// Adding one month gives the first instant after the expiry month, so a card counts as
			// valid through its whole month: on the 15th of month M, expiry M gives the 1st of
			// M+1, which is still ahead, so it passes, while expiry M-1 gives the 1st of M,
			// already past, so the result is null.
			endOfMonth.add(Calendar.MONTH, 1);
			return endOfMonth.getTime().after(new Date()) ? expiry : null;
		} catch (ParseException e) {
			return null;
		}
	}
}
