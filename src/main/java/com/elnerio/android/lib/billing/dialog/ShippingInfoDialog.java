/*
 * Builds a fixed-size, scrollable shipping form with name, street, a house row, city, zip code,
 * country, phone and email fields and a Continue button. The country field takes no typing:
 * focusing it calls showCountryPicker, and CountryChoiceClickListener fills in the country and
 * phone prefix and adds or removes the house fields in houseRow. Continue hands the form to
 * ShippingContinueClickListener, which stores the address in the session's user details. The
 * listeners read the package-private fields directly, so createContentView must set them.
 */
package com.elnerio.android.lib.billing.dialog;

import android.app.AlertDialog;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnerio.android.lib.ui.widget.BrandedButton;
import com.elnerio.android.lib.ui.widget.DividerView;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ScreenManager;

public class ShippingInfoDialog extends BaseBillingDialog {

	private static final String TAG = ShippingInfoDialog.class.getSimpleName();

	private EditText lastNameField;

	/**
	 * Package-private so the country and Continue listeners can read and set them.
	 */
	EditText countryField, cityField, streetField, houseNumberField, houseExtField, zipField, phoneCodeField, phoneField;

	private LinearLayout formLayout;

	/**
	 * Starts empty. The country choice decides whether it holds the house number field, both the
	 * number and the extension, or nothing.
	 */
	LinearLayout houseRow;

	private BrandedButton continueButton;

	/**
	 * Kept so the country listener can re-add the house fields with their weights.
	 */
	LinearLayout.LayoutParams houseNumberParams;

	LinearLayout.LayoutParams houseExtParams;

	public ShippingInfoDialog() {

		// Fixed at 295 by 420dp; the content scrolls within this size.
		super(ScreenManager.getInstance().getContext(), new LayoutParams(DensityUtil.dpToPx(295), DensityUtil.dpToPx(420)));
	}

	@Override
	protected final String getDialogTag() {
		return "ShippingInfoDialog";
	}

	public final void showCountryPicker() {

		// The two arrays are parallel by index, and CountryChoiceClickListener treats index 2 as
		// Germany and 3 as the Netherlands. Reordering either array changes which country gets
		// which house fields.
		CharSequence[] countries = new CharSequence[] { "Denmark", "Finland", "Germany", "Netherlands", "Norway", "Sweden" };
		CharSequence[] countryPrefixes = new CharSequence[] { "+45", "+358", "+49", "+31", "+47", "+46" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Select your country:");
		// -1 leaves no item preselected.
		builder.setSingleChoiceItems(countries, -1, new CountryChoiceClickListener(this, countries, countryPrefixes));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected final View createContentView() {

		// The scroll view is the root returned at the end, so the whole form scrolls within the
		// fixed dialog height.
		ScrollView scrollView = new ScrollView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		scrollView.setLayoutParams(params);
		scrollView.setBackgroundColor(0xFFEEEEEE);
		scrollView.setScrollbarFadingEnabled(true);
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		int padding = DensityUtil.dpToPx(10);

		int separation = DensityUtil.dpToPx(5);

		LinearLayout mainPanel = new LinearLayout(getContext());
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(mainPanel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LogoView logo = new LogoView(getContext());
		mainPanel.addView(logo);
		mainPanel.addView(new DividerView(getContext(), true));

		formLayout = new LinearLayout(getContext());
		formLayout.setPadding(padding, 0, padding, 0);
		formLayout.setOrientation(LinearLayout.VERTICAL);
		mainPanel.addView(formLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView titleText = new TextView(getContext());
		titleText.setText("Please fill in the shipping details");
		titleText.setTextColor(0xFF221F1F);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(0, separation, 0, separation);
		formLayout.addView(titleText, titleParams);

		LinearLayout nameRow = new LinearLayout(getContext());
		nameRow.setOrientation(LinearLayout.HORIZONTAL);
		formLayout.addView(nameRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		EditText firstNameField = new EditText(getContext());
		firstNameField.setHint("First name");
		firstNameField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		firstNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		// Moving down from the first name goes to id 110, the last name field set below.
		firstNameField.setNextFocusDownId(110);
		// Zero width with weight 1 gives each name field half of the row.
		nameRow.addView(firstNameField, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		lastNameField = new EditText(getContext());
		lastNameField.setHint("Last name");
		lastNameField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		lastNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

		lastNameField.setId(110);

		LinearLayout.LayoutParams lastNameParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		nameRow.addView(lastNameField, lastNameParams);

		TextView shippingText = new TextView(getContext());
		shippingText.setText("Shipping information");
		shippingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		shippingText.setTextColor(0xFF221F1F);
		LinearLayout.LayoutParams shippingParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		shippingParams.setMargins(0, separation, 0, separation);
		formLayout.addView(shippingText, shippingParams);

		streetField = new EditText(getContext());
		streetField.setHint("Street");
		streetField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		streetField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
		formLayout.addView(streetField, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The house row is added empty. The house number and extension fields are created below
		// but are attached only by the country choice.
		houseRow = new LinearLayout(getContext());
		houseRow.setOrientation(LinearLayout.HORIZONTAL);

		formLayout.addView(houseRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		houseNumberField = new EditText(getContext());
		houseNumberField.setHint("House number");
		houseNumberField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		houseNumberField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

		// Zero width with weight 1 makes the number and extension fields split the row equally
		// when both are shown.
		houseNumberParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

		houseExtField = new EditText(getContext());
		houseExtField.setHint("House ext.");
		houseExtField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		houseExtField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

		houseExtParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

		cityField = new EditText(getContext());
		cityField.setHint("City");
		cityField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		cityField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
		formLayout.addView(cityField, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		zipField = new EditText(getContext());
		zipField.setHint("Zip code");
		zipField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		zipField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
		formLayout.addView(zipField, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		countryField = new EditText(getContext());
		countryField.setHint("Country");
		countryField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// TYPE_NULL keeps the keyboard away, so the value comes only from the picker that opens on
		// focus.
		countryField.setInputType(InputType.TYPE_NULL);
		countryField.setOnFocusChangeListener(new CountryFocusChangeListener(this));
		formLayout.addView(countryField, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView phoneHeader = new TextView(getContext());
		phoneHeader.setText("Phone number");
		phoneHeader.setTextColor(0xFF221F1F);
		phoneHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams phoneHeaderParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneHeaderParams.setMargins(0, separation, 0, separation);
		formLayout.addView(phoneHeader, phoneHeaderParams);

		LinearLayout phoneRow = new LinearLayout(getContext());
		phoneRow.setOrientation(LinearLayout.HORIZONTAL);
		formLayout.addView(phoneRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		phoneCodeField = new EditText(getContext());
		phoneCodeField.setHint("Country");
		phoneCodeField.setTextColor(0xFF221F1F);
		phoneCodeField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		phoneCodeField.setInputType(InputType.TYPE_CLASS_PHONE);
		// Moving down from the prefix goes to id 111, the phone number field.
		phoneCodeField.setNextFocusDownId(111);
		// Weights 2 and 4 give the prefix one third of the row and the number two thirds.
		LinearLayout.LayoutParams phoneCodeParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);

		phoneRow.addView(phoneCodeField, phoneCodeParams);

		phoneField = new EditText(getContext());
		phoneField.setHint("Phone number");
		phoneField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		phoneField.setInputType(InputType.TYPE_CLASS_PHONE);

		phoneField.setId(111);

		LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 4);
		phoneRow.addView(phoneField, phoneParams);

		EditText emailField = new EditText(getContext());
		emailField.setHint("Email");
		emailField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		formLayout.addView(emailField, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		continueButton = new BrandedButton(getContext());
		continueButton.setText("Continue");
		// The listener only stores the address; it does not close the dialog.
		continueButton.setOnClickListener(new ShippingContinueClickListener(this));

		LinearLayout.LayoutParams continueParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		continueParams.setMargins(0, separation, 0, separation);

		formLayout.addView(continueButton, continueParams);

		FooterView footer = new FooterView(getContext(), true);
		mainPanel.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		return scrollView;
	}
}
