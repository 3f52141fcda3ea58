/*
 * Builds and runs the billing-details form: a scrolling page whose fields are prefilled from the
 * session's user extras and then reshaped for the chosen country. createContentView, run from the
 * superclass constructor, creates every control and stores it in a field; the constructor then
 * fills in values and calls the update methods with Germany. Country changes come back through
 * CountryPickerListener, which reruns those update methods. They add or remove views, and
 * validateFields walks only attached views, so it checks exactly the fields shown. The package's
 * listener classes reach the fields directly through package access.
 */
package com.elnerio.android.lib.billing.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.card.StringUtils;
import com.elnerio.android.lib.date.picker.OnDateSelectedListener;
import com.elnerio.android.lib.date.picker.OnPickerClosedListener;
import com.elnerio.android.lib.model.Country;
import com.elnerio.android.lib.model.PointOfSale;
import com.elnerio.android.lib.ui.widget.BrandedButton;
import com.elnerio.android.lib.ui.widget.DividerView;

import java.util.Map;

public class BillingInfoDialog extends BaseBillingDialog {
	
	static final String TAG = BillingInfoDialog.class.getSimpleName();

	/**
	 * Set in createContentView, which runs inside super(); these fields must keep having no
	 * initializer, since an initializer would run after super() returns and overwrite the view
	 * stored there.
	 */
	EditText countryField;
	EditText phoneCountryField;
	EditText personalIdField;
	EditText firstNameField;
	EditText lastNameField;
	
	EditText streetField;
	/**
	 * Created once and attached to houseRow only for the Netherlands; while detached it is skipped
	 * by validateFields.
	 */
	private EditText houseExtField;
	EditText houseNumberField;
	EditText cityField;
	EditText zipField;
	
	EditText phoneField;
	EditText emailField;
	
	/**
	 * A RadioGroup is a LinearLayout, so validateFields treats it as a row; its buttons are not
	 * EditTexts, so gender is checked separately.
	 */
	RadioGroup genderGroup;
	private RadioButton maleButton;
	private RadioButton femaleButton;
	/**
	 * Built once; shown only while klarnaContainer holds it, which is for Germany.
	 */
	private TextView klarnaDisclaimer;
	
	BrandedButton continueButton;
	ImageView paymentLogo;

	/**
	 * Starts with no children; updateHouseFields keeps houseNumberField as child 0 and
	 * houseExtField as child 1, and its branches rely on the child count being 0, 1 or 2.
	 */
	private LinearLayout houseRow;
	LinearLayout formLayout;
	/**
	 * Weight 1 each, so a lone house number fills the row and the two fields share it half and
	 * half.
	 */
	private LinearLayout.LayoutParams houseNumberParams;
	private LinearLayout.LayoutParams houseExtParams;
	private LinearLayout klarnaContainer;
	
	public BillingInfoDialog()
	{
		// super runs createContentView before this class's field initializers, so
		// inputMethodManager and the picker listeners exist only after this call returns.
		super(ScreenManager.getInstance().getContext(), new LayoutParams(
				DensityUtil.dpToPx(295), DensityUtil.dpToPx(420)));

		// Starts a ProcessingTask for this dialog with no PointOfSale arguments.
		ProcessingTask task = new ProcessingTask(this, this.getContext());
		task.execute(new PointOfSale[0]);

		// Raw map of user extras; each value read below is cast to String, so a value of another
		// type throws ClassCastException here.
		Map data = AppSession.getInstance().getUserDetails().getExtras();
		
		String firstName = (String) data.get("firstName");
		// A stored value replaces the field text only when StringUtils.isEmpty reports it as not
		// empty; otherwise the field keeps showing its hint.
		if ( !StringUtils.isEmpty(firstName) ) {
			firstNameField.setText(firstName);
		}
		String lastName = (String) data.get("lastName");
		if ( !StringUtils.isEmpty(lastName) ) {
			lastNameField.setText(lastName);
		}
		String street = (String) data.get("billing.street");
		if ( !StringUtils.isEmpty(street) ) {
			streetField.setText(street);
		}
		String house = (String) data.get("billing.house");
		if ( !StringUtils.isEmpty(house) ) {
			// The stored house value fills only the house number field, which is not yet in the
			// layout; updateHouseFields attaches it below.
			houseNumberField.setText(house);
		}
		String city = (String) data.get("billing.city");
		if ( !StringUtils.isEmpty(city) ) {
			cityField.setText(city);
		}
		String zip = (String) data.get("billing.zip");
		if ( !StringUtils.isEmpty(zip) ) {
			zipField.setText(zip);
		}
		String email = (String) data.get("email");
		if ( !StringUtils.isEmpty(email) ) {
			emailField.setText(email);
		}
		String phone = (String) data.get("phoneNumber");
		if ( !StringUtils.isEmpty(phone) ) {
			phoneField.setText(phone);
		}

		// Germany is the starting country; this text must match the enum chosen next, because
		// validateFields compares the text by name to decide whether gender is required.
		countryField.setText("Germany");
		Country country = Country.Germany;

		// Each update checks the current child count of its container first, so calling them again
		// for the same country adds nothing twice.
		this.updateGenderOptions(country);
		this.updateKlarnaDisclaimer(country);
		this.updateHouseFields(country);
		
		// Dial code of the starting country; the picker later sets this from the codes array at
		// the chosen index.
		phoneCountryField.setText(country.getDialCode());
		this.updateIdField(country);
	}

	/**
	 * Adds or removes the house views by child count. Example: moving from the Netherlands (2
	 * children) to Germany removes the extension and leaves 1; moving from Germany (1) to the
	 * Netherlands adds the extension back. Any other country empties the row, and a later Germany
	 * or Netherlands choice starts again from 0. Under Germany a count of 1 needs no change.
	 */
	void updateHouseFields(Country country) {

		switch(country)
		{
			case Germany:
				if ( this.houseRow.getChildCount() == 0 ) {
					this.houseRow.addView(this.houseNumberField, this.houseNumberParams);
				}
				else if ( this.houseRow.getChildCount() == 2 ) {
					this.houseRow.removeView(this.houseExtField);
				}
				break;

			case Netherlands:
				if ( this.houseRow.getChildCount() == 0 )
				{
					this.houseRow.addView(this.houseNumberField, this.houseNumberParams);
					this.houseRow.addView(this.houseExtField, this.houseExtParams);
				}
				else if ( this.houseRow.getChildCount() == 1 ) {
					this.houseRow.addView(this.houseExtField, this.houseExtParams);
				}
				break;

			default:
				// An empty row takes both house fields out of validation.
				this.houseRow.removeAllViews(); 
				break;
		}
	}
	
	/**
	 * Attaches the disclaimer only for Germany and only when the container is empty, so repeated
	 * calls never add it twice; any other country detaches it.
	 */
	final void updateKlarnaDisclaimer(Country country) {
		if ( country == Country.Germany ) {
			if ( this.klarnaContainer.getChildCount() == 0 ) {
				klarnaContainer.addView(this.klarnaDisclaimer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		} else {
			this.klarnaContainer.removeAllViews();
		}
	}
	
	/**
	 * The gender buttons are attached by createContentView, so the first call for a country that
	 * requires gender finds 2 children and adds nothing. Once a country without gender empties the
	 * group, the next country that requires it adds both buttons again.
	 */
	final void updateGenderOptions(Country country) {
		if ( country.requiresGender() ) {
			if ( this.genderGroup.getChildCount() == 0 ) {
				this.genderGroup.addView(this.maleButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				this.genderGroup.addView(this.femaleButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		} else {
			this.genderGroup.removeAllViews();
		}
	}
	
	/**
	 * Switches the personal id field between typed numeric input and a date picker. The hint set
	 * here is also the label validateFields puts in its error, e.g. Missing information: Date of
	 * birth.
	 */
	final void updateIdField(Country countryParam) {
		if ( countryParam.requiresSsn() ) {
			this.personalIdField.setHint("Social Security Number");
			// Signed numeric input; the length filter from createContentView caps the entry at 13
			// characters.
			this.personalIdField.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			this.personalIdField.setOnFocusChangeListener(new SsnFocusListener(this));
		}
		else
		{
			this.personalIdField.setHint("Date of birth");
			// TYPE_NULL brings up no keyboard, so the text arrives only through
			// DateSelectedListener after a date is picked.
			this.personalIdField.setInputType(InputType.TYPE_NULL);
			// Replaces the previous focus listener, so the date picker opens each time the field
			// gains focus.
			this.personalIdField.setOnFocusChangeListener(new DateOfBirthFocusListener(this));
		}
	}

	// Throws if a field of the form is empty, or if the gender is missing where it is asked for.
	final void validateFields() throws Exception {
		// Walks formLayout one level deep in layout order, so the first empty attached field is
		// the one reported; fields removed from their rows are not checked. Example: with every
		// field filled except the zip code, the message is Missing information: Zip code.
		for (int i = 0; i < this.formLayout.getChildCount(); i++) {
			View child = this.formLayout.getChildAt(i);
			// Rows such as the name, house, phone, gender and Klarna containers are searched for
			// EditText children; the gender and Klarna rows hold none.
			if ( child instanceof LinearLayout ) {
				LinearLayout row = (LinearLayout) child;
				for (int j = 0; j < row.getChildCount(); j++) {
					View rowChild = row.getChildAt(j);
					if ( rowChild instanceof EditText ) {
						EditText field = (EditText) rowChild;
						if ( field.length() == 0 ) {
							throw new Exception("Missing information: " + field.getHint());
						}
					}
				}
			} else if ( child instanceof EditText ) {
				// Direct fields: country, personal id, street, city, zip code and email.
				EditText field = (EditText) child;
				if ( field.length() == 0 ) {
					throw new Exception("Missing information: " + field.getHint());
				}
			}
		}
		// Gender is required by country name, ignoring case, not by requiresGender.
		// getCheckedRadioButtonId is View.NO_ID when no button is checked.
		if ( (this.countryField.getText().toString().equalsIgnoreCase("Germany")
				|| this.countryField.getText().toString().equalsIgnoreCase("Netherlands"))
				&& this.genderGroup.getCheckedRadioButtonId() == View.NO_ID ) {
			throw new Exception("Missing gender");
		}
	}

	/**
	 * Initialized after createContentView has run; the date-of-birth listener uses it to hide the
	 * keyboard and the picker close listener uses it to bring the keyboard back.
	 */
	InputMethodManager inputMethodManager = (InputMethodManager) this.getContext()
			.getSystemService(Context.INPUT_METHOD_SERVICE);

	@Override
	protected final String getDialogTag()
	{
		// Joined to the prefix in BaseBillingDialog.show to form the tracker record.
		return "BillingInfoDialog";
	}
	
	/**
	 * Opens a single-choice list of country names with nothing preselected (index -1). Names and
	 * dial codes come from two Country arrays read by the same index, so both must list the
	 * countries in the same order. The listener turns each name back into the enum with valueOf,
	 * so the names must match the constant names exactly.
	 */
	public final void showCountryPicker() {
		CharSequence[] items = Country.getNames();
		
		final CharSequence[] codes = Country.getDialCodes();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle("Select your country:");

		builder.setSingleChoiceItems(items, -1, new CountryPickerListener(this, items, codes));

		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	/**
	 * Shared by every date picker the date-of-birth listener opens; like inputMethodManager,
	 * created only after the content view exists.
	 */
	OnDateSelectedListener dateSelectedListener = new DateSelectedListener(this);
	OnPickerClosedListener pickerCloseListener = new PickerCloseListener(this);
	
	/**
	 * Runs from the BaseBillingDialog constructor, before this class's field initializers, so it
	 * must not use inputMethodManager or the picker listeners.
	 */
	@Override
	protected final View createContentView()
	{
		// This method will initialize the content view of the page, return the
		// built page and store all references to page controls in the
		// corresponding fields.
		ScrollView contentView = new ScrollView(this.getContext());
		LayoutParams lparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lparams.gravity = Gravity.CENTER_HORIZONTAL;
		contentView.setLayoutParams(lparams);

		contentView.setBackgroundColor(0xffeeeeee);

		contentView.setScrollbarFadingEnabled(true);
		contentView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		int padding = DensityUtil.dpToPx(10);
		int margin = DensityUtil.dpToPx(5);
		
		// The root stacks the logo and divider, the form, then the footer, inside the scroll view.
		LinearLayout rootLayout = new LinearLayout(this.getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		contentView.addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		{
			rootLayout.addView(new LogoView(this.getContext()));
			rootLayout.addView(new DividerView(this.getContext(), true));
		}
		
		{
			// The order of formLayout's children sets both the order on screen and the order in
			// which validateFields reports missing fields.
			this.formLayout = new LinearLayout(this.getContext());
			formLayout.setPadding(padding, 0, padding, 0);
			formLayout.setOrientation(LinearLayout.VERTICAL);
			
			rootLayout.addView(formLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			{
				LinearLayout paymentmethodContainer = new LinearLayout(this.getContext());
				
				paymentmethodContainer.setOrientation(LinearLayout.HORIZONTAL);
				paymentmethodContainer.setGravity(Gravity.CENTER_VERTICAL);
				formLayout.addView(paymentmethodContainer, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);

				{
					TextView infoLabel = new TextView(this.getContext());
					infoLabel.setText("You have chosen to pay with "); 
					infoLabel.setTextColor(0xff221f1f);
					infoLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

					paymentmethodContainer.addView(infoLabel, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
				}	
				
				{
					this.paymentLogo = new ImageView(this.getContext());

					paymentmethodContainer.addView(this.paymentLogo,
							DensityUtil.dpToPx(60),
							DensityUtil.dpToPx(14));
				}	
			}

			{
				TextView infoLabel = new TextView(this.getContext());
				infoLabel.setText("Enter your personal information"); 
				infoLabel.setTextColor(0xff221f1f);
				infoLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				LayoutParams params = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, margin, 0, margin);
				formLayout.addView(infoLabel, params);
			}
			
			{
				this.countryField = new EditText(this.getContext());
				this.countryField.setHint("Country");
				this.countryField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				// TYPE_NULL keeps the keyboard away; the value is set only by the constructor and
				// by the country picker that opens on tap.
				this.countryField.setInputType(InputType.TYPE_NULL);
				this.countryField.setOnClickListener(new CountryClickListener(this));

				formLayout.addView(this.countryField, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);				
			}

			{
				this.personalIdField = new EditText(this.getContext());
				this.personalIdField.setHint("Social Security Number");
				this.personalIdField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				InputFilter[] filterArray = new InputFilter[1];
				// Caps the personal id at 13 characters in both SSN and date-of-birth modes; a
				// picked date fills 8.
				filterArray[0] = new InputFilter.LengthFilter(13);
				this.personalIdField.setFilters(filterArray);
				
				formLayout.addView(this.personalIdField, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			{
				LinearLayout namesContainer = new LinearLayout(this.getContext());
				
				namesContainer.setOrientation(LinearLayout.HORIZONTAL);
				formLayout.addView(namesContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				{
					this.firstNameField = new EditText(this.getContext());
					this.firstNameField.setHint("First name");
					this.firstNameField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					this.firstNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
					// Next focus goes to id 100, the last name field set up just below.
					this.firstNameField.setNextFocusDownId(100);
					
					LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
					namesContainer.addView(this.firstNameField, params);
				}
				
				{
					this.lastNameField = new EditText(this.getContext());
					this.lastNameField.setHint("Last name");
					this.lastNameField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					this.lastNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
					// Id 100 is the target of firstNameField's next-focus link.
					this.lastNameField.setId(100);

					LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
					namesContainer.addView(this.lastNameField, params);					
				}
			}
			
			// Start of gender radio buttons
			this.genderGroup = new RadioGroup(this.getContext());
			this.genderGroup.setOrientation(LinearLayout.HORIZONTAL);
			// Ids 102 to 104 are kept apart from the focus ids 100 and 101;
			// getCheckedRadioButtonId returns 103 or 104 once a button is checked.
			this.genderGroup.setId(102);
			formLayout.addView(this.genderGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			this.maleButton = new RadioButton(this.getContext());

			this.maleButton.setText("Male");
			this.maleButton.setId(103);
			this.maleButton.setTextColor(0xff221f1f);
			this.maleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// Both buttons start attached, so the group has 2 children before updateGenderOptions
			// first runs.
			this.genderGroup.addView(this.maleButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			this.femaleButton = new RadioButton(this.getContext());

			this.femaleButton.setText("Female");
			this.femaleButton.setId(104);
			this.femaleButton.setTextColor(0xff221f1f);
			this.femaleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			this.genderGroup.addView(this.femaleButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			{
				TextView billingLabel = new TextView(this.getContext());
				billingLabel.setText("Billing / shipping information");
				billingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				billingLabel.setTypeface(Typeface.DEFAULT_BOLD);
				billingLabel.setTextColor(0xff221f1f);

				LayoutParams params = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, margin, 0, margin);
				formLayout.addView(billingLabel, params);							
			}
			
			{
				TextView disclaimer = new TextView(this.getContext());
				disclaimer.setText("(When paying with Klarna, shipping address must be the same as the billing address)");
				disclaimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				disclaimer.setTextColor(0xff221f1f);
				
				formLayout.addView(disclaimer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			{
				this.streetField = new EditText(this.getContext());
				this.streetField.setHint("Street");
				this.streetField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				this.streetField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

				formLayout.addView(this.streetField, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);				
			}
			
			{
				this.houseRow = new LinearLayout(this.getContext());
				this.houseRow.setOrientation(LinearLayout.HORIZONTAL);
				// The row is attached empty; the house fields below are only created here, and
				// updateHouseFields adds them.
				formLayout.addView(this.houseRow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				{
					this.houseNumberField = new EditText(this.getContext());
					this.houseNumberField.setHint("House number");
					this.houseNumberField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					this.houseNumberField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
					this.houseNumberParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				}

				{
					this.houseExtField = new EditText(this.getContext());
					this.houseExtField.setHint("House ext.");
					this.houseExtField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					this.houseExtField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
					this.houseExtParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				}
			}
			
			{
				this.cityField = new EditText(this.getContext());
				this.cityField.setHint("City");
				this.cityField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				this.cityField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

				formLayout.addView(this.cityField, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);				
			}
			
			{
				this.zipField = new EditText(this.getContext());
				this.zipField.setHint("Zip code");
				this.zipField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				this.zipField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
				// From the zip code, next focus jumps to id 101, the phone number field.
				this.zipField.setNextFocusDownId(101);
				
				formLayout.addView(this.zipField, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);				
			}
			
			{
				TextView phoneLabel = new TextView(this.getContext());
				phoneLabel.setText("Phone number");
				phoneLabel.setTextColor(0xff221f1f);
				phoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				LayoutParams params = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, margin, 0, margin);
				formLayout.addView(phoneLabel, params);
			}
			
			{
				LinearLayout phoneContainer = new LinearLayout(this.getContext());
				
				phoneContainer.setOrientation(LinearLayout.HORIZONTAL);
				formLayout.addView(phoneContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				{
					this.phoneCountryField = new EditText(this.getContext());
					this.phoneCountryField.setHint("Country");
					this.phoneCountryField.setTextColor(0xff221f1f);
					this.phoneCountryField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					this.phoneCountryField.setInputType(InputType.TYPE_CLASS_PHONE);
					// Also links to id 101, so focus moves from the dial code to the phone number.
					this.phoneCountryField.setNextFocusDownId(101);
	
					// Weights 2 and 4 give the dial code a third of the row and the number two
					// thirds.
					LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
					phoneContainer.addView(this.phoneCountryField, params);					
				}
	
				{
					this.phoneField = new EditText(this.getContext());
					this.phoneField.setHint("Phone number");
					this.phoneField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					this.phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
					this.phoneField.setId(101);
					
					LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4);
					phoneContainer.addView(this.phoneField, params);
				}				
			}
			
			{
				this.emailField = new EditText(this.getContext());
				this.emailField.setHint("Email");
				this.emailField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				this.emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				formLayout.addView(this.emailField, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			{
				// Empty holder for klarnaDisclaimer; updateKlarnaDisclaimer attaches it only for
				// Germany.
				this.klarnaContainer = new LinearLayout(this.getContext());
				formLayout.addView(this.klarnaContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			{
				this.klarnaDisclaimer = new TextView(this.getContext());
				
				// The disclaimer resource is parsed as HTML, and the LinkMovementMethod set below
				// lets its links respond to taps.
				this.klarnaDisclaimer.setText(Html.fromHtml(ResourceHelper.getString(R.string.klarna_de_disclaimer)));	
				this.klarnaDisclaimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				this.klarnaDisclaimer.setTextColor(0xff221f1f);
				this.klarnaDisclaimer.setLinksClickable(true);
				this.klarnaDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());				
			}
			
			{
				this.continueButton = new BrandedButton(this.getContext());
				
				this.continueButton .setText("Continue");
	            this.continueButton.setOnClickListener(new ContinueClickListener(this));
		            
	            LayoutParams params = new LayoutParams(
	            		ViewGroup.LayoutParams.MATCH_PARENT,
	            		ViewGroup.LayoutParams.WRAP_CONTENT);
		            params.setMargins(0, margin, 0, margin);
		            
	            formLayout.addView(this.continueButton, params);
			}
		}
		
		{
			FooterView footer = new FooterView(this.getContext(), true);
			rootLayout.addView(footer, new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		return contentView;
	}

}
