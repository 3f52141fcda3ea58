package com.elnerio.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.model.CreditCardDetails;
import com.elnerio.android.lib.model.CreditCardFundSource;
import com.elnerio.android.lib.model.TransactionItems;
import com.elnerio.android.lib.ui.dialog.InfoDialog;
import com.elnerio.android.lib.request.AddUserAndCreditCardAndPayRequest;
import com.elnerio.android.lib.request.RememberMeRequest;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CheckoutActivityTest extends CheckoutTestBase {

	private static String storedKey(Activity activity) {
		return CryptoHelper.getSecureValue(activity, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
	}

	@Test
	public void launchReadsLegacyExtrasAndStoresInvoice() {
		TransactionItems items = new TransactionItems();
		items.addItem("book", 1, 12.5, "b1", null);
		items.setTrxNum("T-7");
		CheckoutActivity activity = launch(new Intent().putExtra(CheckoutActivity.APP_KEY, "legacy-key")
				.putExtra(CheckoutActivity.PAY_AMOUNT, 3.0).putExtra(CheckoutActivity.CURRENCY_CODE, "USD")
				.putExtra(CheckoutActivity.IS_SANDBOX, true).putExtra(CheckoutActivity.TRX_ITEMS, items));
		assertFalse(activity.isFinishing());
		AppSession session = AppSession.getInstance();
		assertEquals("legacy-key", session.getString("APP_KEY"));
		assertEquals(3.0, session.getDouble("PAY_AMOUNT"), 0);
		assertEquals("USD", session.getString("CURRENCY_CODE"));
		assertTrue(session.getBoolean("IS_SANDBOX"));
		assertEquals("T-7", session.getInvoice().getInvoiceNumber());
		assertTrue(session.getInvoice().getInvoiceItemsString().contains("book"));
	}

	@Test
	public void missingParametersCancelWithTheMessage() {
		for (String[] missing : new String[][] { { CheckoutActivity.ZOOZ_APP_KEY, "ZOOZ_APP_KEY" },
				{ CheckoutActivity.ZOOZ_CURRENCY_CODE, "ZOOZ_CURRENCY_CODE" } }) {
			Intent intent = hostIntent();
			intent.removeExtra(missing[0]);
			checkRefused(intent, "Missing required parameter - " + missing[1]);
		}
		checkRefused(hostIntent().putExtra(CheckoutActivity.ZOOZ_AMOUNT, -1.0), "Missing required parameter - ZOOZ_AMOUNT");
	}

	private void checkRefused(Intent intent, String message) {
		ActivityController<CheckoutActivity> refused = build(intent).create();
		CheckoutActivity activity = refused.get();
		// read before onStart's init, whose own error would set the result again
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(1, result.getIntExtra(CheckoutActivity.ZOOZ_ERROR_CODE, 0));
		assertEquals(message, result.getStringExtra(CheckoutActivity.ZOOZ_ERROR_MSG));
		refused.start();
		// init runs all the same: once it has ended (its progress dialog gone) the message is still shown
		await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		Dialog error = shown(message);
		assertTrue(error instanceof InfoDialog);
		text(error, "OK").performClick();
		await(activity::isFinishing);
	}

	@Test
	public void initStoresTheKeyThenSendsSecureInitWithRememberedCard() throws Exception {
		CheckoutActivity activity = launch(hostIntent());
		assertEquals(Arrays.asList("initialize"), server.commands());
		awaitScreen(2);
		assertTrue(storedKey(activity) == null || storedKey(activity).isEmpty());
		assertTrue(AppSession.getInstance().getBoolean("IS_FIRST_TIME"));

		// a declined first payment still makes the device known to the server
		CreditCardDetails card = new CreditCardDetails("4111111111111111", "123", new Date(4102444800000L));
		try {
			new AddUserAndCreditCardAndPayRequest(activity, card, 12.5, "EUR", "g1").execute();
		} catch (ApiException declined) {
		}
		activity = launch(hostIntent());
		assertEquals("initialize", last());
		assertFalse(storedKey(activity).isEmpty());
		awaitScreen(2);

		server.approvePayments(true);
		new AddUserAndCreditCardAndPayRequest(activity, card, 12.5, "EUR", "g2").execute();
		new RememberMeRequest(activity, false).sendRememberMe();
		launch(hostIntent());
		assertEquals("init", last());
		AppSession session = AppSession.getInstance();
		assertEquals("1111", ((CreditCardFundSource) session.getFundSources().get(0)).getLastFour());
		assertFalse(session.getBoolean("IS_PIN_REQUIRED"));
		assertTrue(session.getBoolean("IS_PAYPAL_ACCEPTED"));
		awaitScreen(1);
		assertNotNull(text(dialog(), "**** 1111"));
	}

	@Test
	public void serverErrorIsShown() {
		server.stop();
		CheckoutActivity activity = launch(hostIntent());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNotNull(text(dialog(), "Error"));
	}
}
