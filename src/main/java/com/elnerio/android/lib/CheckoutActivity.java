/*
 * Drives a checkout screen flow from intent extras. onCreate reads each setting under its current
 * ZOOZ_* key, falling back to a legacy alias, and writes the results into the shared AppSession
 * along with the invoice and helper setup. If the app key, amount or currency is unusable,
 * showError sets a canceled result with the message and sets FORCE_EXIT. onStart then skips its
 * work; otherwise, on a fresh start, it sends one of two init requests through InitTask.
 * onActivityResult and onPause react later to a returned activity result and to pausing on certain
 * screens, using dialogs held by ScreenManager and flags in AppSession.
 */
package com.elnerio.android.lib;

import android.app.Activity;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;

import com.elnerio.android.lib.ui.dialog.CardDialog;
import com.elnerio.android.lib.ui.dialog.FundingDialog;
import com.elnerio.android.lib.ui.dialog.InfoDialog;
import com.elnerio.android.lib.billing.dialog.PinDialog;
import com.elnerio.android.lib.billing.dialog.SelectPaymentTypeDialog;
import com.elnerio.android.lib.card.ActivityTracker;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.DialogDismissListener;
import com.elnerio.android.lib.card.DialogHost;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.card.StringUtils;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.IntentExtrasReader;
import com.elnerio.android.lib.model.Invoice;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.model.Subscription;
import com.elnerio.android.lib.model.TransactionItems;
import com.elnerio.android.lib.request.ApiRequest;
import com.elnerio.android.lib.request.InitRequest;
import com.elnerio.android.lib.request.InitializationRequest;
import com.elnerio.android.lib.request.RememberMeRequest;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class CheckoutActivity extends Activity implements DialogHost {

	/**
	 * The ZOOZ_* input keys are the current ones. Where a legacy alias exists, onCreate reads it
	 * either as a fallback (app key, amount, currency) or ORs the two booleans (pattern, zip code,
	 * sandbox, donate text, portrait).
	 */
	public static final String ZOOZ_APP_KEY = "com.elnerio.android.lib.ZOOZ_APP_KEY";
	public static final String ZOOZ_AMOUNT = "com.elnerio.android.lib.ZOOZ_AMOUNT";
	public static final String ZOOZ_CURRENCY_CODE = "com.elnerio.android.lib.ZOOZ_CURRENCY_CODE";
	public static final String ZOOZ_REQUIRE_ZIP_CODE = "com.elnerio.android.lib.ZOOZ_REQUIRE_ZIP_CODE";
	public static final String ZOOZ_DONATE_TEXT = "com.elnerio.android.lib.ZOOZ_DONATE_TEXT";
	/**
	 * These user detail keys are not read directly in this class; onCreate passes the whole extras
	 * bundle to IntentExtrasReader.
	 */
	public static final String ZOOZ_USER_FIRST_NAME = "com.elnerio.android.lib.ZOOZ_USER_FIRST_NAME";
	public static final String ZOOZ_USER_LAST_NAME = "com.elnerio.android.lib.ZOOZ_USER_LAST_NAME";
	public static final String ZOOZ_USER_EMAIL = "com.elnerio.android.lib.ZOOZ_USER_EMAIL";
	public static final String ZOOZ_USER_PHONE_NUMBER = "com.elnerio.android.lib.ZOOZ_USER_PHONE_NUMBER";
	public static final String ZOOZ_USER_PHONE_COUNTRY_CODE = "com.elnerio.android.lib.ZOOZ_USER_PHONE_COUNTRY_CODE";
	public static final String ZOOZ_USER_ADDITIONAL_DETAILS = "com.elnerio.android.lib.ZOOZ_USER_ADDITIONAL_DETAILS";

	/**
	 * Serializable Invoice extra. When it is absent, onCreate builds an Invoice from the
	 * transaction items instead; when present it is used as given and the items do not change it.
	 */
	public static final String ZOOZ_INVOICE = "com.elnerio.android.lib.ZOOZ_INVOICE";

	public static final String ZOOZ_ADDRESS_SHIPPING_STREET = "com.elnerio.android.lib.ZOOZ_ADDRESS_SHIPPING_STREET";
	public static final String ZOOZ_ADDRESS_SHIPPING_CITY = "com.elnerio.android.lib.ZOOZ_ADDRESS_SHIPPING_CITY";
	public static final String ZOOZ_ADDRESS_SHIPPING_STATE = "com.elnerio.android.lib.ZOOZ_ADDRESS_SHIPPING_STATE";
	public static final String ZOOZ_ADDRESS_SHIPPING_COUNTRY = "com.elnerio.android.ZOOZ_ADDRESS_SHIPPING_COUNTRY";
	public static final String ZOOZ_ADDRESS_SHIPPING_ZIP_CODE = "com.elnerio.android.ZOOZ_ADDRESS_SHIPPING_ZIP_CODE";

	public static final String ZOOZ_ADDRESS_BILLING_STREET = "com.elnerio.android.lib.ZOOZ_ADDRESS_BILLING_STREET";
	public static final String ZOOZ_ADDRESS_BILLING_CITY = "com.elnerio.android.lib.ZOOZ_ADDRESS_BILLING_CITY";
	public static final String ZOOZ_ADDRESS_BILLING_STATE = "com.elnerio.android.lib.ZOOZ_ADDRESS_BILLING_STATE";
	public static final String ZOOZ_ADDRESS_BILLING_COUNTRY = "com.elnerio.android.ZOOZ_ADDRESS_BILLING_COUNTRY";
	public static final String ZOOZ_ADDRESS_BILLING_ZIP_CODE = "com.elnerio.android.ZOOZ_ADDRESS_BILLING_ZIP_CODE";

	/**
	 * Boolean input extra that makes the payment method pattern mandatory.
	 */
	public static final String ZOOZ_REQUIRE_PATTERN = "com.elnerio.android.lib.ZOOZ_REQUIRE_PATTERN";

	public static final String ZOOZ_LAST_FOUR_DIGITS = "com.elnerio.android.lib.ZOOZ_LAST_FOUR_DIGITS";

	public static final String ZOOZ_FUND_SOURCE_TYPE = "com.elnerio.android.lib.ZOOZ_FUND_SOURCE_TYPE";

	/**
	 * Legacy alias of ZOOZ_APP_KEY, read when ZOOZ_APP_KEY is empty.
	 */
	public static final String APP_KEY = "com.elnerio.android.lib.EXTRA_APP_KEY";

	public static final String ZOOZ_TRANSACTION_ID = "com.elnerio.android.lib.ZOOZ_TRANSACTION_ID";

	public static final String ZOOZ_TRANSACTION_DISPLAY_ID = "com.elnerio.android.lib.ZOOZ_TRANSACTION_DISPLAY_ID";

	/**
	 * Legacy alias of ZOOZ_FORCE_PORTRAIT_ORIENTATION.
	 */
	public static final String ORIENTATION_ALWAYS_PORTRAIT = "com.elnerio.android.lib.ORIENTATION_ALWAYS_PORTRAIT";

	/**
	 * Legacy alias of ZOOZ_CURRENCY_CODE, read when ZOOZ_CURRENCY_CODE is empty.
	 */
	public static final String CURRENCY_CODE = "com.elnerio.android.lib.EXTRA_CURRENCY_CODE";
	
	/**
	 * Legacy alias of ZOOZ_REQUIRE_PATTERN.
	 */
	public static final String MANDATORY_PATTERN = "com.elnerio.android.lib.MANDATORY_PATTERN";
	
	/**
	 * Legacy alias of ZOOZ_REQUIRE_ZIP_CODE.
	 */
	public static final String ZIP_CODE_REQUIRED = "com.elnerio.android.lib.ZIP_CODE_REQUIRED";
	
	/**
	 * Legacy transaction items extra; used to build the invoice when
	 * ZOOZ_INVOICE is missing.
	 */
	public static final String TRANSACTION_ITEMS = "com.elnerio.android.lib.TRANSACTION_ITEMS";

	/**
	 * Legacy alias of ZOOZ_AMOUNT, read when ZOOZ_AMOUNT is 0.
	 */
	public static final String PAY_AMOUNT = "com.elnerio.android.lib.EXTRA_PAY_AMOUNT";

	/**
	 * No key from here through ADDRESS_ZIP_ATTRIBUTE is read by this class itself; the extras
	 * bundle as a whole goes to IntentExtrasReader.
	 */
	public static final String COUNTRY_CODE = "com.elnerio.android.lib.COUNTRY_CODE";
	public static final String PHONE_NUMBER = "com.elnerio.android.lib.PHONE_NUMBER";
	public static final String FIRST_NAME = "com.elnerio.android.lib.FIRST_NAME";
	public static final String LAST_NAME = "com.elnerio.android.lib.LAST_NAME";
	public static final String EMAIL_ADDRESS = "com.elnerio.android.lib.EMAIL_ADDRESS";
	
	public static final String ADDRESS_COUNTRY = "com.elnerio.android.lib.ADDRESS_COUNTRY";
	public static final String EMAIL_ADDRESS_ATTRIBUTE = "com.elnerio.android.lib.EMAIL_ADDRESS_ATTRIBUTE";
	public static final String FIRST_NAME_ATTRIBUTE = "com.elnerio.android.lib.FIRST_NAME_ATTRIBUTE";
	public static final String LAST_NAME_ATTRIBUTE = "com.elnerio.android.lib.LAST_NAME_ATTRIBUTE";
	public static final String PHONE_NUMBER_ATTRIBUTE = "com.elnerio.android.lib.PHONE_NUMBER_ATTRIBUTE";
	/** Legacy alias of TRANSACTION_ITEMS. */
	public static final String TRX_ITEMS = "com.elnerio.android.lib.TRX_ITEMS";

	public static final String USER_EXTRA = "com.elnerio.android.lib.USER_EXTRA";

	/**
	 * Fills the transaction items' additional details, but only when the items passed in carry
	 * none.
	 */
	public static final String TRANSACTION_ADDITIONAL_INFO = "com.elnerio.android.lib.TRANSACTION_ADDITIONAL_INFO";

	public static final String USER_EXTRA_ATTRIBUTE = "com.elnerio.android.lib.USER_EXTRA_ATTRIBUTE";

	public static final String SHIPPING_ADDRESS_CITY_ATTRIBUTE = "com.elnerio.android.lib.SHIPPING_ADDRESS_CITY_ATTRIBUTE";
	public static final String SHIPPING_ADDRESS_COUNTRY_ATTRIBUTE = "com.elnerio.android.lib.SHIPPING_ADDRESS_COUNTRY_ATTRIBUTE";
	public static final String SHIPPING_ADDRESS_STATE_ATTRIBUTE = "com.elnerio.android.lib.SHIPPING_ADDRESS_STATE_ATTRIBUTE";
	public static final String SHIPPING_ADDRESS_STREET_ATTRIBUTE = "com.elnerio.android.lib.SHIPPING_ADDRESS_STREET_ATTRIBUTE";
	public static final String SHIPPING_ADDRESS_ZIP_ATTRIBUTE = "com.elnerio.android.lib.SHIPPING_ADDRESS_ZIP_ATTRIBUTE";
	
	public static final String BILLING_ADDRESS_CITY_ATTRIBUTE = "com.elnerio.android.lib.BILLING_ADDRESS_CITY_ATTRIBUTE";
	public static final String BILLING_ADDRESS_COUNTRY_ATTRIBUTE = "com.elnerio.android.lib.BILLING_ADDRESS_COUNTRY_ATTRIBUTE";
	public static final String BILLING_ADDRESS_STATE_ATTRIBUTE = "com.elnerio.android.lib.BILLING_ADDRESS_STATE_ATTRIBUTE";
	public static final String BILLING_ADDRESS_STREET_ATTRIBUTE = "com.elnerio.android.lib.BILLING_ADDRESS_STREET_ATTRIBUTE";
	public static final String BILLING_ADDRESS_ZIP_ATTRIBUTE = "com.elnerio.android.lib.BILLING_ADDRESS_ZIP_ATTRIBUTE";
	
	public static final String ADDRESS_STREET = "com.elnerio.android.lib.ADDRESS_STREET";
	public static final String ADDRESS_CITY = "com.elnerio.android.lib.ADDRESS_CITY";
	public static final String ADDRESS_STATE = "com.elnerio.android.lib.ADDRESS_STATE";
	public static final String ADDRESS_ZIP = "com.elnerio.android.lib.ADDRESS_ZIP";
	public static final String ADDRESS_ZIP_ATTRIBUTE = "com.elnerio.android.lib.ADDRESS_ZIP_ATTRIBUTE";

	/**
	 * Boolean extra that forces portrait orientation of the checkout flow.
	 */
	public static final String ZOOZ_FORCE_PORTRAIT_ORIENTATION = "com.elnerio.android.lib.ZOOZ_FORCE_PORTRAIT_ORIENTATION";

	/**
	 * Legacy alias of ZOOZ_DONATE_TEXT.
	 */
	public static final String DONATE_TEXT = "com.elnerio.android.lib.DONATE_TEXT";

	public static final String IS_PAYPAL_ACCEPTED = "com.elnerio.android.lib.IS_PAYPAL_ACCEPTED";

	/**
	 * Legacy alias of ZOOZ_IS_SANDBOX.
	 */
	public static final String IS_SANDBOX = "com.elnerio.android.lib.IS_SANDBOX";
	/**
	 * Boolean extra that turns on sandbox mode. Off by default.
	 */
	public static final String ZOOZ_IS_SANDBOX = "com.elnerio.android.lib.ZOOZ_IS_SANDBOX";

	/**
	 * Result extra holding the error code.
	 */
	public static final String ZOOZ_ERROR_CODE = "com.tactus.android.lib.ZOOZ_ERROR_CODE";

	/**
	 * Result extra holding the error message.
	 */
	public static final String ZOOZ_ERROR_MSG = "com.tactus.android.lib.ZOOZ_ERROR_MSG";

	/**
	 * Transaction number, used when the transaction items carry none.
	 */
	public static final String TRX_NUM = "com.elnerio.android.lib.TRX_NUM";

	public static final String ZOOZ_TOKEN_ID = "com.tactus.android.lib.ZOOZ_TOKEN_ID";
	public static final String ZOOZ_TRX_ID = "com.tactus.android.lib.ZOOZ_TRX_ID";

	/**
	 * Log tag for every Log call here, equal to the class's simple name.
	 */
	public static final String TAG = CheckoutActivity.class.getSimpleName();
	/**
	 * Set in onStart from the SIM and passed to whichever init request is sent; operatorName is
	 * also stored under MOBILE_OPERATOR_NAME.
	 */
	String countryIso;
	String operatorName;

	
	/**
	 * Ends the flow with an error. It logs the message and sets RESULT_CANCELED with
	 * ZOOZ_ERROR_CODE 1 and the message. It then sets FORCE_EXIT and shows an InfoDialog whose
	 * dismissal is handled by DialogDismissListener. It can run more than once per launch. Each
	 * call replaces the pending result, so the caller receives the last message only.
	 */
	public final void showError(String errorMessage) {
		Log.e(TAG, errorMessage);
		
		Intent result = new Intent();
		result.putExtra(ZOOZ_ERROR_CODE, 1);
		result.putExtra(ZOOZ_ERROR_MSG, errorMessage);
		setResult(RESULT_CANCELED, result);
		// Nothing more is set up or shown; the dismissal closes the flow of this activity.
		AppSession.getInstance().put("FORCE_EXIT", true);
		// Attaching happens here because onStart, which would otherwise attach ScreenManager, does
		// nothing once FORCE_EXIT is set.
		ScreenManager.getInstance().attach(this);
		final InfoDialog messageDialog = new InfoDialog(this, ResourceHelper.getString(R.string.error), errorMessage, false, null);
		OnDismissListener listener = new DialogDismissListener(this);
		messageDialog.setOnDismissListener(listener);
		messageDialog.show();	
	}

    /**
     * Acts only when the session's SELECTED_FUND_SOURCE is a PayPalFundSource. Any other result,
     * whatever its requestCode, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FundSource selectedFundSource = (FundSource)AppSession.getInstance().get("SELECTED_FUND_SOURCE");
        if(selectedFundSource != null && selectedFundSource instanceof PayPalFundSource) {
            PayPalFundSource selectedPayPalAccount = ((PayPalFundSource)selectedFundSource);
            
            SelectPaymentTypeDialog paymentTypes = ScreenManager.getInstance().getSelectPaymentTypeDialog();
            PinDialog pinDialog = ScreenManager.getInstance().getPinDialog();
            
            // Result codes other than OK, CANCELED and 2 leave the fund source status and the
            // dialogs untouched.
            switch(resultCode) {
                case Activity.RESULT_OK:
                    // On success the account becomes PENDING. Only one dialog is told: the payment
                    // type dialog if it is showing, otherwise the PIN dialog.
                    selectedPayPalAccount.setStatus(FundSourceStatus.PENDING);
                    if(paymentTypes != null && paymentTypes.isShowing() ) {
                        paymentTypes.updateState(1);
                    }
                    else if(pinDialog != null && pinDialog.isShowing()) {
                        pinDialog.updateState(1);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // On cancel only the PIN dialog is notified; the payment type dialog keeps its
                    // state.
                    selectedPayPalAccount.setStatus(FundSourceStatus.INACTIVE);
                    
                    if(pinDialog != null && pinDialog.isShowing()) {
                        pinDialog.onPaymentCanceled();
                    }
                    break;
                // PayPal reported an error
                case 2:
                    // Handled like a cancel, plus the error text from the returned intent is shown
                    // through ScreenManager with a "PayPal: " prefix.
                    selectedPayPalAccount.setStatus(FundSourceStatus.INACTIVE);
                    
                    if(pinDialog != null && pinDialog.isShowing()) {
                        pinDialog.onPaymentCanceled();
                    }
                    
                    String errorMessage = data.getStringExtra("com.paypal.android.ERROR_MESSAGE");
                    ScreenManager.getInstance().showError("PayPal: " + errorMessage);
                    break;
            }                          

        }
    }

    /**
     * Prepares session state only and opens no screen; onStart does that. The steps run in order:
     * orientation, session flags, helper setup, invoice, then checks on the required inputs.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "Start ZooZ CheckoutActivity");
		super.onCreate(savedInstanceState);

		// Large and larger screens follow the sensor unless either portrait extra is true. Smaller
		// screens are always portrait. A large tablet launched with no portrait extras can rotate;
		// a normal phone stays portrait whatever the extras say.
		if (((this.getResources().getConfiguration().screenLayout &
			    Configuration.SCREENLAYOUT_SIZE_MASK)
			    >= Configuration.SCREENLAYOUT_SIZE_LARGE)&&
			    !getIntent().getBooleanExtra(CheckoutActivity.ZOOZ_FORCE_PORTRAIT_ORIENTATION, false)
			    && !getIntent().getBooleanExtra(CheckoutActivity.ORIENTATION_ALWAYS_PORTRAIT, false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// requestWindowFeature has to run before any content view is set, so it stays ahead of
		// anything that builds UI.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Both are written as false on every launch, so the shared session never keeps a true
		// value stored by an earlier run.
		AppSession.getInstance().put("IS_KLARNA_ACCEPTED", false);
		AppSession.getInstance().put("IS_QIWI_ACCEPTED", false);
		// Either key being true makes the pattern mandatory. onPause reads this flag back.
		AppSession.getInstance().put("MANDATORY_PATTERN", getIntent().getBooleanExtra(CheckoutActivity.ZOOZ_REQUIRE_PATTERN, false) 
				|| getIntent().getBooleanExtra(CheckoutActivity.MANDATORY_PATTERN, false));
		AppSession.getInstance().put("ZIP_CODE_REQUIRED", getIntent().getBooleanExtra(CheckoutActivity.ZOOZ_REQUIRE_ZIP_CODE, false) 
				|| getIntent().getBooleanExtra(CheckoutActivity.ZIP_CODE_REQUIRED, false));
		
		AppSession.getInstance().setActivity(this);
		
		// The whole bundle goes to the reader. getExtras returns null when the intent carries no
		// extras.
		AppSession.getInstance().setUserDetails(new IntentExtrasReader(getIntent().getExtras(), this));
		boolean isSandbox = getIntent().getBooleanExtra(CheckoutActivity.ZOOZ_IS_SANDBOX, false) 
				|| getIntent().getBooleanExtra(CheckoutActivity.IS_SANDBOX, false);
		Log.i(TAG, "Is sandbox: " + isSandbox);
		AppSession.getInstance().put("IS_SANDBOX", isSandbox);
		
		// These must run before the checks below, since showError uses ResourceHelper.getString to
		// build its dialog title.
		DensityUtil.init(this);
		ResourceHelper.init(this);
		CryptoHelper.init();
		// Init transaction data.
		TransactionItems transactionItems = (TransactionItems) getIntent().getSerializableExtra(TRANSACTION_ITEMS);
		if (transactionItems == null) {
			transactionItems = (TransactionItems) getIntent().getSerializableExtra(TRX_ITEMS);
		}
		if (transactionItems == null) {
			transactionItems = new TransactionItems();
		}
		if (transactionItems.getTrxNum() == null) {
			transactionItems.setTrxNum(getIntent().getStringExtra(TRX_NUM));
		}
		if (transactionItems.getTrxAdditionalDetails() == null) {
			transactionItems.setTrxAdditionalDetails(getIntent().getStringExtra(TRANSACTION_ADDITIONAL_INFO));
		}
		
		Invoice invoice = (Invoice) getIntent().getSerializableExtra(ZOOZ_INVOICE);
		// The built invoice copies number, additional details and item string from the transaction
		// items resolved above.
		if (invoice == null) {
			invoice = new Invoice();
			invoice.setInvoiceAdditionalDetails(transactionItems.getTrxAdditionalDetails());
			invoice.setInvoiceNumber(transactionItems.getTrxNum());
			invoice.setInvoiceItemsString(transactionItems.getTrxItemsString());
		}
		AppSession.getInstance().setInvoice(invoice);
		
		// Stored as a boolean, true when either key holds true.
		AppSession.getInstance().put("DONATE_TEXT", getIntent().getBooleanExtra(CheckoutActivity.ZOOZ_DONATE_TEXT, false) 
				|| getIntent().getBooleanExtra(CheckoutActivity.DONATE_TEXT, false));
		// Initialize the network client with the activity.
		NetworkClient.getInstance().setActivity(this);
		// Paired with ActivityTracker.clear in onDestroy.
		ActivityTracker.register(this);
		
		Log.d(TAG, "Start verify mandatory inputs.");
		/* Init mandatory data. START. The new extras win, the legacy ones are the fallback. */
		String initAppKey = getIntent().getStringExtra(ZOOZ_APP_KEY);
		if (StringUtils.isEmpty(initAppKey)) {
			initAppKey = getIntent().getStringExtra(CheckoutActivity.APP_KEY);
		}
		// 0 doubles as "not supplied", so an explicit ZOOZ_AMOUNT of 0 also falls back to
		// PAY_AMOUNT.
		double initPayAmount = getIntent().getDoubleExtra(ZOOZ_AMOUNT, 0D);
		if (initPayAmount == 0D) {
			initPayAmount = getIntent().getDoubleExtra(CheckoutActivity.PAY_AMOUNT, 0D);
		}
		String initCurrencyCode = getIntent().getStringExtra(ZOOZ_CURRENCY_CODE);
		if (StringUtils.isEmpty(initCurrencyCode)) {
			initCurrencyCode = getIntent().getStringExtra(CheckoutActivity.CURRENCY_CODE);
		}

		// showError does not return early. The checks after it and the session writes below still
		// run, so several errors can be shown for one launch, but its FORCE_EXIT keeps onStart
		// from sending init.
		if (StringUtils.isEmpty(initAppKey)) {
			showError("Missing required parameter - ZOOZ_APP_KEY");
		}
		// Only a negative amount fails. An amount missing under both keys stays 0 and passes, so
		// PAY_AMOUNT is stored as 0.
		if (initPayAmount < 0) {
			showError("Missing required parameter - ZOOZ_AMOUNT");
		}
		if (StringUtils.isEmpty(initCurrencyCode)) {
			showError("Missing required parameter - ZOOZ_CURRENCY_CODE");
		}
		
		AppSession.getInstance().put("APP_KEY", initAppKey);
		double initPayAmountParsed = 0D;
		// The stored amount is what the default-locale NumberFormat reads back from the text
		// StringUtils.formatAmount produces. If parsing throws ParseException, PAY_AMOUNT stays
		// 0D.
		String initPayAmountFormatted = StringUtils.formatAmount(initPayAmount);
		try {
			NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
			Number parsedNumber = nf.parse(initPayAmountFormatted);
			initPayAmountParsed = parsedNumber.doubleValue();
		} catch (ParseException e) {
			//Should not get here
		}
		AppSession.getInstance().put("PAY_AMOUNT", initPayAmountParsed);
		AppSession.getInstance().put("CURRENCY_CODE", initCurrencyCode);
		Log.d(TAG, "Finish verify mandatory inputs.");			
		/* Init mandatory data. END. */
		
		Subscription subscription = (Subscription) getIntent().getSerializableExtra("com.elnerio.android.lib.ZOOZ_SUBSCRIPTION");
		// Stored only when supplied; otherwise the session keeps whatever subscription it already
		// held.
		if (subscription!=null) {
			AppSession.getInstance().setSubscription(subscription);
		}
		
		
	}

	@Override
	protected void onDestroy() {
		// Clears what onCreate registered before the superclass teardown runs.
		ActivityTracker.clear();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// All four conditions must hold: screen id 3 or 4, REMEMBER_USER_DETAILS and
		// MANDATORY_PATTERN true, and IS_PIN_SET false. Otherwise pausing only calls the
		// superclass.
		int currentScreenId = ScreenManager.getInstance().getScreenId();
		
		if ((currentScreenId == 4
				|| currentScreenId == 3) 
				&& AppSession.getInstance().getBoolean("REMEMBER_USER_DETAILS")
				&& AppSession.getInstance().getBoolean("MANDATORY_PATTERN") 
				&& !AppSession.getInstance().getBoolean("IS_PIN_SET")) {
			boolean didSucceed = false;
			try {
				new RememberMeRequest(this, false).sendRememberMe();
				didSucceed = true;
			} catch (ApiException e) {
				
			}
			// The screen is closed only when sendRememberMe returned without ApiException and a
			// funding or card dialog is showing. After an exception the screen stays as it is.
			if (didSucceed ) {
				FundingDialog fundingDialog = ScreenManager.getInstance().getFundingDialog();
				CardDialog cardDialog = ScreenManager.getInstance().getCardDialog();
				if ((fundingDialog != null && fundingDialog.isShowing()) 
						|| (cardDialog != null && cardDialog.isShowing())) {
					ScreenManager.getInstance().onClose();
				}
			}
		}
		
		super.onPause();
	}

	@Override
	protected void onStart() {
		// FORCE_EXIT, set by showError, skips the whole start sequence, so no init request goes
		// out after an input error.
		if (!AppSession.getInstance().getBoolean("FORCE_EXIT")) {
		Log.d(TAG, "Start onStart");

		// Init runs only when no screens are stacked. A restart while screens are still on the
		// stack does not resend it.
		if (ScreenManager.getInstance().getScreenStack() == null || ScreenManager.getInstance().getScreenStack().isEmpty()) {
			ScreenManager.getInstance().attach(this);

			// With no stored SYMMETRIC_KEY, an InitializationRequest is sent with InitTask
			// argument 0. Otherwise an InitRequest is sent with argument 1.
			final String symKey = CryptoHelper.getSecureValue(this, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
			// Reset on each fresh start. onPause needs it true before it sends a
			// RememberMeRequest.
			AppSession.getInstance().put("REMEMBER_USER_DETAILS", false);
			TelephonyManager telephonyManager = AppSession.getInstance().getTelephonyManager();
			countryIso = telephonyManager.getSimCountryIso();
			operatorName = telephonyManager.getSimOperatorName();
			AppSession.getInstance().put("MOBILE_OPERATOR_NAME", operatorName);
			if (StringUtils.isEmpty(symKey)) {
				new InitTask(this, this, 0).execute(new ApiRequest[] { new InitializationRequest(this, countryIso, operatorName) });
			}
			else {
				new InitTask(this, this, 1).execute(new ApiRequest[] { new InitRequest(this, countryIso, operatorName) });
			}
        			
		}
		}
		// Called outside the FORCE_EXIT check, so it runs on every start. The platform requires
		// onStart overrides to call through to the superclass.
		super.onStart();
	}

}
