/*
 * Robolectric scenarios for the payment methods other than a new card: a saved second source,
 * PayPal, Klarna, Qiwi, operator billing by SMS and the shipping form. Most of them start with
 * returningUser. It completes one card checkout with remember-me, sets the SIM country and
 * operator on the TelephonyManager shadow, and launches again up to the pay screen, where the
 * method types offered depend on that country and operator. Each test then moves through screen
 * ids with the CheckoutTestBase helpers and checks the commands the server recorded, the selected
 * fund source in AppSession, or what the server received. Server approval is off after
 * returningUser, so every test turns it on before its final Pay now.
 */
package com.elnerio.android.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnerio.android.lib.billing.dialog.BaseBillingDialog;
import com.elnerio.android.lib.card.BaseAsyncTask;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.model.Country;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.ShadowConstants;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

public class OtherMethodsTest extends CheckoutTestBase {

	/** A first checkout with a card and remember-me, then a new launch in the given SIM country and operator. */
	private void returningUser(String country, String operator, Intent intent) {
		// The first checkout must be approved so that its card, saved through remember-me, is
		// there on the next launch.
		server.approvePayments(true);
		payNewCard(true, true);
		// Closes the success screen (4) left by payNewCard.
		click("Close");
		// Approval goes off again, so each test has to enable it before the payment it expects to
		// succeed.
		server.approvePayments(false);
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Country and operator are set before the second launch; the tests show that "de" with
		// "Telekom" offers the operator, while "ru" offers Qiwi and no Klarna.
		shadowOf(telephony).setSimCountryIso(country);
		shadowOf(telephony).setSimOperatorName(operator);
		launch(intent);
		// With a saved card the second launch ends on the pay screen (1), not on the card form (2)
		// that a first launch shows.
		awaitScreen(1);
	}

	@Test
	public void anotherSavedSource() {
		// without PayPal or an operator, adding leads straight to the card form
		server.acceptPayPal(false);
		returningUser("us", null, hostIntent());
		other();
		click("Add new");
		// 5555555555554444 is a MasterCard number that CardValidatorTest accepts, so the form
		// moves on to the pay screen.
		enterCard("5555555555554444", false);
		other();
		// the typed card is not one the session holds; nothing new can be added while it is selected
		assertFalse(text(dialog(), "Not accepted").isEnabled());
		assertFalse(text(dialog(), "Add new").isEnabled());
		// "**** 1111" is the saved card from returningUser: the last four digits of
		// 4111111111111111.
		click("**** 1111");
		awaitScreen(1);
		assertNotNull(text(dialog(), "**** 1111"));
		server.approvePayments(true);
		click("Pay now");
		awaitScreen(4);
		assertEquals("doPay", last());
	}

	@Test
	public void paymentTypesFollowWhatTheSessionAccepts() {
		returningUser("de", "Telekom", hostIntent());
		toTypes();
		// in Germany with an operator: Klarna, card, PayPal and the operator, no Qiwi
		assertNull(text(dialog(), "Qiwi"));
		assertNotNull(text(dialog(), "PayPal"));
		assertNotNull(text(dialog(), "Telekom"));
		// Klarna opens its form (10); going back from it returns to the type list (9).
		click("Klarna invoice");
		awaitScreen(10);
		pressBack();
		awaitScreen(9);
		click("Add credit card");
		awaitScreen(2);
	}

	@Test
	public void payPalFromTheCardForm() {
		CheckoutActivity activity = launch(hostIntent());
		awaitScreen(2);
		// unreachable server: the button is enabled again with PayPal's error
		unreachable("Pay with PayPal");
		TextView payPal = text(dialog(), "Pay with PayPal");
		// cancelled in PayPal: the source is inactive and the button enabled again
		Intent started = startPayPal(activity, payPal);
		// A cancelled PayPal result leaves the source INACTIVE but allows another try.
		shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertEquals(FundSourceStatus.INACTIVE, selected().getStatus());
		assertTrue(payPal.isEnabled());
		// PayPal's own error is shown
		started = startPayPal(activity, payPal);
		// Result code 2 is neither RESULT_OK (-1) nor RESULT_CANCELED (0); the error extra is
		// shown after a "PayPal: " prefix.
		shadowOf(activity).receiveResult(started, 2, new Intent().putExtra("com.paypal.android.ERROR_MESSAGE", "Account locked"));
		assertEquals(FundSourceStatus.INACTIVE, selected().getStatus());
		assertNotNull(shown("PayPal: Account locked"));
		shown("PayPal: Account locked").dismiss();
		started = startPayPal(activity, payPal);
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
		// An OK result makes the source PENDING and returns to the pay screen.
		assertEquals(FundSourceStatus.PENDING, selected().getStatus());
		awaitScreen(1);
		assertNotNull(text(dialog(), "PayPal"));
		// Four commands: initialize from the launch, then one for each of the three PayPal starts.
		// The first start also adds the user, and the unreachable attempt recorded nothing.
		assertEquals(Arrays.asList("initialize", "addUserAndPayPal", "addPayPal", "addPayPal"), server.commands());
		server.approvePayments(true);
		click("Pay now");
		awaitScreen(4);
		assertEquals("doPay", last());
	}

	@Test
	public void payPalFromTheTypeList() {
		returningUser("us", null, hostIntent());
		CheckoutActivity activity = controller.get();
		toTypes();
		RadioGroup group = (RadioGroup) text(dialog(), "PayPal").getParent();
		unreachable("PayPal");
		// After the failed start the group is enabled again and nothing is checked; -1 is
		// RadioGroup's value when no button is checked.
		assertTrue(group.isEnabled());
		assertEquals(-1, group.getCheckedRadioButtonId());
		click("PayPal");
		// The group stays disabled while PayPal is being started.
		assertFalse(group.isEnabled());
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertTrue(started.getStringExtra(BaseAsyncTask.PREAPPROVAL_KEY).startsWith("PA-"));
		assertEquals("addPayPal", last());
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
		awaitScreen(1);
		assertNotNull(text(dialog(), "PayPal"));
	}

	/** Taps the PayPal choice with the server unreachable: PayPal's start fails with its message. */
	private void unreachable(String choice) {
		// The property is cleared only for this tap and set back to server.url() before the
		// message is dismissed, so later requests reach the server again.
		System.clearProperty(NetworkClient.SANDBOX_SERVER);
		click(choice);
		await(() -> shown("PayPal could not be started") != null);
		System.setProperty(NetworkClient.SANDBOX_SERVER, server.url());
		shown("PayPal could not be started").dismiss();
	}

	/** Taps the PayPal choice and waits for PayPal to be started with the server's preapproval key. */
	private static Intent startPayPal(CheckoutActivity activity, TextView choice) {
		choice.performClick();
		assertFalse(choice.isEnabled());
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The result must come back with PAYPAL_REQUEST for the activity to route it to the PayPal
		// handling that the receiveResult calls rely on.
		assertEquals(BaseAsyncTask.PAYPAL_REQUEST, started.requestCode);
		assertTrue(started.intent.getStringExtra(BaseAsyncTask.PREAPPROVAL_KEY).startsWith("PA-"));
		return started.intent;
	}

	@Test
	public void klarna() {
		// The host's name, email and city extras must appear already filled in on the Klarna form.
		returningUser("de", null, hostIntent().putExtra(CheckoutActivity.ZOOZ_USER_FIRST_NAME, "Anna")
				.putExtra(CheckoutActivity.ZOOZ_USER_LAST_NAME, "Berg").putExtra(CheckoutActivity.ZOOZ_USER_EMAIL, "anna@example.com")
				.putExtra(CheckoutActivity.ZOOZ_ADDRESS_BILLING_CITY, "Berlin"));
		toTypes();
		click("Klarna invoice");
		awaitScreen(10);
		assertEquals("Anna", field("First name").getText().toString());
		assertEquals("Berlin", field("City").getText().toString());
		assertNotNull(text(dialog(), "Germany"));
		// Germany and +49 come from the SIM country "de" set by returningUser.
		assertNotNull(text(dialog(), "+49"));
		click("Continue");
		// Continue with no date of birth is refused with this message, before any request.
		assertNotNull(shown("Missing information: Date of birth"));
		shown("Missing information").dismiss();
		pickCountry("Sweden");
		// For Sweden the form has no gender choice and no house number, but asks for a social
		// security number.
		assertNull(text(dialog(), "Male"));
		assertNull(field("House number"));
		assertNotNull(field("Social Security Number"));
		// a date-of-birth country opens the date picker on the id field
		pickCountry("Netherlands");
		// Calendar months start at zero, so MARCH is 2; 5 March 1990 comes out as "05031990", day
		// then month then year.
		find(dialog().getWindow().getDecorView(), DatePicker.class, null).updateDate(1990, Calendar.MARCH, 5);
		click("OK");
		// The Netherlands adds a house extension field and the gender choice.
		assertNotNull(field("House ext."));
		assertNotNull(text(dialog(), "Male"));
		assertEquals("05031990", field("Date of birth").getText().toString());
		type("Street", "Damrak");
		type("House number", "1");
		type("House ext.", "A");
		type("Zip code", "1012");
		type("Phone number", "612345678");
		click("Continue");
		assertNotNull(shown("Missing gender"));
		shown("Missing gender").dismiss();
		click("Female");
		server.approvePayments(true);
		click("Continue");
		awaitScreen(4);
		// A single command creates the user, adds Klarna and pays; the extras read below are the
		// session's copy.
		assertEquals("addUserAndKlarnaAndPay", last());
		Map<String, String> details = AppSession.getInstance().getUserDetails().getExtras();
		assertEquals("Netherlands", details.get("billing.country"));
		assertEquals("+31", details.get("phoneCountryCode"));
		assertEquals("female", details.get("gender"));
		assertEquals("05031990", details.get("dateOfBirth"));
	}

	/** Taps the country field (a tap focuses it, then clicks) and picks the country in the list it opens. */
	private static void pickCountry(String country) {
		EditText countryField = field("Country");
		assertTrue(countryField.isEnabled());
		countryField.requestFocus();
		countryField.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker's item index is the country's position in Country.getNames(), so the list
		// must keep that order.
		shadowOf(picker).clickOnItem(Arrays.asList(Country.getNames()).indexOf(country));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(country, countryField.getText().toString());
	}

	@Test
	public void qiwi() {
		returningUser("ru", null, hostIntent());
		toTypes();
		// The Russian SIM offers Qiwi but not Klarna.
		assertNull(text(dialog(), "Klarna"));
		click("Qiwi");
		awaitScreen(12);
		// Next with an empty number shows the message and stays on screen 12.
		click("Next");
		assertNotNull(shown("Please enter Qiwi account number"));
		shown("Please enter Qiwi account number").dismiss();
		type("Cellphone number", "+79001234567");
		click("Next");
		awaitScreen(1);
		assertNotNull(text(dialog(), "Qiwi"));
		WebView page = payWithQiwi();
		// The typed Qiwi number becomes the user's phone number in the session.
		assertEquals("+79001234567", AppSession.getInstance().getUserDetails().getPhoneNumber());
		// Close steps back to pay
		click("Close");
		awaitScreen(1);
		page = payWithQiwi();
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Returning true means the web client handles the redirect itself: a rejected status shows
		// the error and keeps the page open.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://failure.payments.example/?status=rejected"));
		assertNotNull(shown("Error with Qiwi. Please try again."));
		shown("Error with Qiwi").dismiss();
		// A captured status approves the selected source and moves to screen 4.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://success.payments.example/?merchant_order=1&status=captured"));
		assertEquals(FundSourceStatus.APPROVED, selected().getStatus());
		awaitScreen(4);
	}

	/** Pay on the pay screen with Qiwi selected: the web dialog shows the server's page in its iframe form. */
	private WebView payWithQiwi() {
		click("Pay now");
		awaitScreen(13);
		assertEquals("addUserAndQiwiAndGetInvoice", last());
		WebView page = find(dialog().getWindow().getDecorView(), WebView.class, null);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url().replace("/api", "/qiwi/iframe?referenceId=")));
		return page;
	}

	/**
	 * Android refuses to send without SEND_SMS; Robolectric's SmsManager only records. Robolectric
	 * made the default SmsManager once per sandbox, so the test gives it this shadow itself.
	 */
	public static class PermissionCheckingSmsManager extends ShadowSmsManager {
		@Override
		protected void sendTextMessage(String destination, String center, String text, PendingIntent sent, PendingIntent delivered) {
			// The check reads the application shadow's granted permissions, which payByOperator
			// changes with denyPermissions and grantPermissions.
			if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
				throw new SecurityException("Sending SMS message: uid does not have android.permission.SEND_SMS.");
			}
			// Only a permitted send reaches super, which records the message parameters that
			// payByOperator reads.
			super.sendTextMessage(destination, center, text, sent, delivered);
		}
	}

	@Test
	public void carrierBilling() {
		// This field of the default SmsManager holds the shadow that Robolectric passes its calls
		// to; the old one is kept so it can be put back.
		Object original = ReflectionHelpers.getField(SmsManager.getDefault(), ShadowConstants.CLASS_HANDLER_DATA_FIELD_NAME);
		PermissionCheckingSmsManager sms = new PermissionCheckingSmsManager();
		ReflectionHelpers.setField(SmsManager.getDefault(), ShadowConstants.CLASS_HANDLER_DATA_FIELD_NAME, sms);
		try {
			payByOperator(sms);
		} finally {
			// Restored in finally, so later tests in the same sandbox get the recording shadow
			// back even when this one fails.
			ReflectionHelpers.setField(SmsManager.getDefault(), ShadowConstants.CLASS_HANDLER_DATA_FIELD_NAME, original);
		}
	}

	private void payByOperator(ShadowSmsManager sms) {
		returningUser("de", "Telekom", hostIntent());
		toTypes();
		click("Telekom");
		awaitScreen(1);
		assertNotNull(text(dialog(), "Charge to your Telekom phone bill"));
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
		click("Pay now");
		// Even with the permission denied, the app asks the server for the carrier billing status.
		await(() -> "getPaymentStatusForCarrierBilling".equals(last()));
		assertNotNull(shown("Missing permission: SEND_SMS"));
		// Nothing was recorded, because the shadow threw before calling super.
		assertNull(sms.getLastSentTextMessageParams());
		await(() -> shown("Payment declined") != null);
		// The decline message was shown last, so it is dismissed before the permission message
		// under it.
		shown("Payment declined").dismiss();
		shown("Missing permission").dismiss();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		server.approvePayments(true);
		click("Pay now");
		awaitScreen(4);
		assertEquals("5555", sms.getLastSentTextMessageParams().getDestinationAddress());
		// Expected text: "PAY Telekom ", then the device id, "||", the app key from hostIntent,
		// "||", and the session's TRX_GUID.
		assertEquals("PAY Telekom " + AppSession.getInstance().getUdid(controller.get()) + "||app-key||"
				+ AppSession.getInstance().getString("TRX_GUID"), sms.getLastSentTextMessageParams().getText());
	}

	@Test
	public void shippingForm() throws Exception {
		returningUser("de", null, hostIntent());
		((BaseBillingDialog) dialog()).dismissWithResult(11);
		awaitScreen(11);
		// In this picker, index 3 is the Netherlands (+31, with house extension), index 4 has no
		// house number, and index 2 is Germany, which the server later receives.
		pickShippingCountry(3);
		assertEquals("Netherlands", field("Country").getText().toString());
		assertNotNull(text(dialog(), "+31"));
		assertNotNull(field("House ext."));
		pickShippingCountry(4);
		assertNull(field("House number"));
		pickShippingCountry(2);
		assertNotNull(field("House number"));
		assertNull(field("House ext."));
		type("Street", "Hauptstr.");
		type("House number", "7");
		type("City", "Bonn");
		type("Zip code", "53111");
		click("Continue");
		// Continue stores the shipping fields in the session's extras at once, before any payment.
		assertEquals("Bonn", AppSession.getInstance().getUserDetails().getExtras().get("shipping.city"));
		pressBack();
		awaitScreen(1);
		server.approvePayments(true);
		click("Pay now");
		awaitScreen(4);
		// What the server received with the payment for this device, read back by its id.
		JSONObject sent = server.userDetails(AppSession.getInstance().getUdid(controller.get()));
		assertEquals("Germany", sent.getString("shipping.country"));
		assertEquals("Hauptstr.", sent.getString("shipping.street"));
		assertEquals("7", sent.getString("shipping.house"));
		assertEquals("Bonn", sent.getString("shipping.city"));
		assertEquals("53111", sent.getString("shipping.zip"));
	}

	/** Focus on the shipping country field opens the picker; picks the item at the index. */
	private static void pickShippingCountry(int index) {
		// Focus first moves to another field, so that focusing Country is a real change and the
		// focus listener opens the picker again.
		field("Phone number").requestFocus();
		field("Country").requestFocus();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static FundSource selected() {
		return AppSession.getInstance().get("SELECTED_FUND_SOURCE");
	}

}
