/*
 * Checks how CheckoutActivity starts. It reads older launch extras into AppSession and refuses
 * launches that lack required values. It picks the first-time initialize or the later init request
 * from what the server already knows, skips fund source kinds it doesn't know, and reports a
 * server that can't be reached. storedKey reads the key straight from secure preferences, so tests
 * can see when it appears. Launches within a test share one server and session, so their order
 * matters.
 */
package com.elnerio.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.model.CreditCardDetails;
import com.elnerio.android.lib.model.CreditCardFundSource;
import com.elnerio.android.lib.model.TransactionItems;
import com.elnerio.android.lib.ui.dialog.InfoDialog;
import com.elnerio.android.lib.request.AddUserAndCreditCardAndPayRequest;
import com.elnerio.android.lib.request.ApiRequest;
import com.elnerio.android.lib.request.InitRequest;
import com.elnerio.android.lib.request.InitializationRequest;
import com.elnerio.android.lib.request.RememberMeRequest;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CheckoutActivityTest extends CheckoutTestBase {

	private static String storedKey(Activity activity) {
		// Null or empty until the server has handed out a key.
		return CryptoHelper.getSecureValue(activity, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
	}

	@Test
	public void launchReadsLegacyExtrasAndStoresInvoice() {
		TransactionItems items = new TransactionItems();
		items.addItem("book", 1, 12.5, "b1", null);
		items.setTrxNum("T-7");
		// Uses the extras without the ZOOZ_ prefix.
		CheckoutActivity activity = launch(new Intent().putExtra(CheckoutActivity.APP_KEY, "legacy-key")
				.putExtra(CheckoutActivity.PAY_AMOUNT, 3.0).putExtra(CheckoutActivity.CURRENCY_CODE, "USD")
				.putExtra(CheckoutActivity.IS_SANDBOX, true).putExtra(CheckoutActivity.TRX_ITEMS, items));
		assertFalse(activity.isFinishing());
		AppSession session = AppSession.getInstance();
		assertEquals("legacy-key", session.getString("APP_KEY"));
		assertEquals(3.0, session.getDouble("PAY_AMOUNT"), 0);
		assertEquals("USD", session.getString("CURRENCY_CODE"));
		assertTrue(session.getBoolean("IS_SANDBOX"));
		// The transaction number becomes the invoice number, and item names appear in the invoice
		// items string.
		assertEquals("T-7", session.getInvoice().getInvoiceNumber());
		assertTrue(session.getInvoice().getInvoiceItemsString().contains("book"));
	}

	/** A refused launch sends nothing and shows only its message; a good launch after it pays. */
	@Test
	public void refusedLaunchSendsNothing() {
		server.approvePayments(true);
		// Each row pairs the extra to drop with the name expected in the message.
		for (String[] missing : new String[][] { { CheckoutActivity.ZOOZ_APP_KEY, "ZOOZ_APP_KEY" },
				{ CheckoutActivity.ZOOZ_CURRENCY_CODE, "ZOOZ_CURRENCY_CODE" } }) {
			Intent intent = hostIntent();
			intent.removeExtra(missing[0]);
			checkRefused(intent, "Missing required parameter - " + missing[1]);
		}
		// A negative amount gets the same missing-parameter message as an absent one.
		checkRefused(hostIntent().putExtra(CheckoutActivity.ZOOZ_AMOUNT, -7.25), "Missing required parameter - ZOOZ_AMOUNT");
		// No refused launch sends any request to the server.
		assertTrue(server.commands().isEmpty());

		// the next launch, on the session the refused one left, starts and pays
		controller = Robolectric.buildActivity(CheckoutActivity.class,
				hostIntent().setClass(RuntimeEnvironment.getApplication(), CheckoutActivity.class)).setup();
		enterCard("4111111111111111", false);
		click("Pay now");
		awaitScreen(4);
		assertEquals(Arrays.asList("initialize", "addUserAndCreditCardAndPay"), server.commands());
	}

	private void checkRefused(Intent intent, String message) {
		// Counts the dialogs shown before this launch, so exactly one new one can be checked.
		int shown = ShadowDialog.getShownDialogs().size();
		CheckoutActivity activity = build(intent).setup().get();
		// Runs pending main-looper tasks so a dialog posted during start is shown before counting.
		shadowOf(Looper.getMainLooper()).idle();
		// the message alone: no init progress, no screen
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertTrue(dialog() instanceof InfoDialog);
		click("OK");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// Error code 1 and the exact message go back to the host with RESULT_CANCELED.
		assertEquals(1, result.getIntExtra(CheckoutActivity.ZOOZ_ERROR_CODE, 0));
		assertEquals(message, result.getStringExtra(CheckoutActivity.ZOOZ_ERROR_MSG));
	}

	@Test
	public void initStoresTheKeyThenSendsSecureInitWithRememberedCard() throws Exception {
		CheckoutActivity activity = launch(hostIntent());
		// The first launch sends the first-time initialize command.
		assertEquals(Arrays.asList("initialize"), server.commands());
		awaitScreen(2);
		// Initialize alone stores no key.
		assertTrue(storedKey(activity) == null || storedKey(activity).isEmpty());
		assertTrue(AppSession.getInstance().getBoolean("IS_FIRST_TIME"));

		// a declined first payment still makes the device known to the server
		CreditCardDetails card = new CreditCardDetails("4111111111111111", "123", new Date(4102444800000L));
		// The decline's ApiException is expected here and ignored.
		try {
			new AddUserAndCreditCardAndPayRequest(activity, card, 12.5, "EUR", "g1").execute();
		} catch (ApiException declined) {
		}
		activity = launch(hostIntent());
		// Still initialize, even though a key is now stored.
		assertEquals("initialize", last());
		assertFalse(storedKey(activity).isEmpty());
		awaitScreen(2);

		server.approvePayments(true);
		new AddUserAndCreditCardAndPayRequest(activity, card, 12.5, "EUR", "g2").execute();
		new RememberMeRequest(activity, false).sendRememberMe();
		launch(hostIntent());
		// Only after an approved payment and rememberMe does a launch send init, whose answer
		// carries the card.
		assertEquals("init", last());
		AppSession session = AppSession.getInstance();
		assertEquals("1111", ((CreditCardFundSource) session.getFundSources().get(0)).getLastDigits());
		assertFalse(session.getBoolean("IS_PIN_REQUIRED"));
		assertTrue(session.getBoolean("IS_PAYPAL_ACCEPTED"));
		awaitScreen(1);
		assertNotNull(text(dialog(), "**** 1111"));
	}

	/** A server answering with a fund source of a kind this library doesn't know: both init requests skip it. */
	@Test
	public void unknownFundSourceKindIsSkipped() throws Exception {
		CheckoutActivity activity = launch(hostIntent());
		// Wallet is not a FundSourceType constant, so that entry must be dropped while the
		// CreditCard entry is kept.
		byte[] answer = ("{\"status\":0,\"response\":{\"symmetricKey\":\"key\",\"fundSources\":[{\"fundSourceType\":\"Wallet\"},"
				+ "{\"fundSourceType\":\"CreditCard\",\"lastFourDigits\":\"1111\"}]}}").getBytes("UTF-8");
		// Port 0 lets the system pick a free port, read back below.
		HttpServer newer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		newer.createContext("/api", exchange -> {
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		newer.start();
		// Points NetworkClient.SANDBOX_SERVER at this server for both requests.
		System.setProperty(NetworkClient.SANDBOX_SERVER, "http://127.0.0.1:" + newer.getAddress().getPort() + "/api");
		try {
			// Both the first-time and the later init request must parse the same answer.
			for (ApiRequest init : new ApiRequest[] { new InitializationRequest(activity, "us", null), new InitRequest(activity, "us", null) }) {
				assertEquals(Boolean.TRUE, init.execute());
				// One source out of two entries: the unknown kind leaves no trace in the list.
				assertEquals(1, AppSession.getInstance().getFundSources().size());
				assertEquals("1111", ((CreditCardFundSource) AppSession.getInstance().getFundSources().get(0)).getLastDigits());
			}
		} finally {
			// stop(0) closes the server without waiting for open exchanges.
			newer.stop(0);
		}
	}

	@Test
	public void serverErrorIsShown() {
		// Stopped before the launch, so the first request fails.
		server.stop();
		CheckoutActivity activity = launch(hostIntent());
		// The launch ends with RESULT_CANCELED without any tap, and an Error dialog is shown.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNotNull(text(dialog(), "Error"));
	}
}
