/*
 * Drives whole checkout flows through CheckoutActivity under Robolectric. Each test launches with
 * hostIntent, moves on by clicking visible labels and waiting for screen numbers, and checks the
 * host's result and the ordered list of commands the server received. Payments are declined until
 * server.approvePayments(true), so most tests turn it on first. Several tests launch more than
 * once, and later launches start from what earlier ones left on the server and in the session.
 */
package com.elnerio.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.model.PaymentResult;
import com.elnerio.android.lib.model.Subscription;

import java.util.Arrays;

import org.junit.Test;

/** Issue 4: paying with a card, with a PIN, remember-me and back, through CheckoutActivity. */
public class CardPaymentTest extends CheckoutTestBase {

	/** Job 1: the card form checks what is typed; a declined payment can be retried; done returns the payment's ids. */
	@Test
	public void payWithNewCard() {
		CheckoutActivity activity = launch(hostIntent());
		awaitScreen(2);
		EditText number = type("Card number", "4111");
		// The brand icon is the second child beside the number field; four digits are already
		// enough to show the Visa drawable.
		ImageView logo = (ImageView) ((ViewGroup) number.getParent()).getChildAt(1);
		assertEquals(R.drawable.fs_visa, shadowOf(logo.getDrawable()).getCreatedFromResId());
		// Differs from the accepted 4111111111111111 only in its last digit, and is refused below
		// as an invalid card number.
		type("Card number", "4111111111111112");
		type("MM/YY", "12/30");
		type("CVV", "123");
		// Typing three CVV digits moves the focus on to Zip code.
		assertTrue(field("Zip code").hasFocus());
		refused("Invalid card number");
		type("Card number", "4111111111111111");
		// Month 13 is refused.
		type("MM/YY", "13/30");
		refused("Invalid expiration date");
		type("MM/YY", "12/30");
		// Two CVV digits are too few.
		type("CVV", "12");
		refused("Invalid CVV");
		type("CVV", "123");
		click("Next");
		awaitScreen(1);
		assertNotNull(text(dialog(), "**** 1111"));
		click("Pay now");
		// Declined, because approvePayments(true) has not been called yet.
		await(() -> text(dialog(), "Payment declined") != null);
		click("OK");
		// After a decline Pay now is enabled again, so the same screen retries.
		assertTrue(text(dialog(), "Pay now").isEnabled());
		server.approvePayments(true);
		click("Pay now");
		awaitScreen(4);
		PaymentResult paid = AppSession.getInstance().getPaymentResult();
		click("Close");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(paid.getPaymentId(), result.getStringExtra(CheckoutActivity.ZOOZ_TRX_ID));
		assertEquals(paid.getPaymentToken(), result.getStringExtra(CheckoutActivity.ZOOZ_TOKEN_ID));
		// Ids take the form PAY-… with a 36-character token.
		assertTrue(paid.getPaymentId().startsWith("PAY-") && paid.getPaymentToken().length() == 36);
		// a declined payment stores no key, so the retry adds the user again
		assertEquals(Arrays.asList("initialize", "addUserAndCreditCardAndPay", "addUserAndCreditCardAndPay"), server.commands());
	}

	/** PayDialog's choice: the user is added with the first card; once the key is stored the card goes encrypted with it. */
	@Test
	public void cardRequestFollowsStoredKey() {
		server.approvePayments(true);
		payNewCard(false, false);
		click("Close");
		payNewCard(false, false);
		// the stand-in decrypts card number and app key with the key it gave, or refuses the payment
		assertEquals(Arrays.asList("initialize", "addUserAndCreditCardAndPay", "init", "addCreditCardAndPay"), server.commands());
	}

	/** A launch with a subscription subscribes the new card; the host gets the payment's ids as for a one-off charge. */
	@Test
	public void subscriptionWithNewCard() {
		server.approvePayments(true);
		// The subscription extra turns the request into addUserAndCreditCardAndSubscription; its
		// arguments are passed as given.
		CheckoutActivity activity = launch(hostIntent().putExtra("com.elnerio.android.lib.ZOOZ_SUBSCRIPTION",
				new Subscription(3, Subscription.Period.MONTH, true)));
		enterCard("4111111111111111", false);
		click("Pay now");
		awaitScreen(4);
		PaymentResult paid = AppSession.getInstance().getPaymentResult();
		click("Close");
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(paid.getPaymentId(), shadowOf(activity).getResultIntent().getStringExtra(CheckoutActivity.ZOOZ_TRX_ID));
		assertEquals(Arrays.asList("initialize", "addUserAndCreditCardAndSubscription"), server.commands());
	}

	/** Job 2: a remembered card with a PIN: Next, a wrong PIN is refused, the right one pays; back on 7 and 5. */
	@Test
	public void payWithPin() {
		server.approvePayments(true);
		payNewCard(true, true);
		// The button is visible, so by FundingDialog's rule remember-me and the mandatory pattern
		// are on and no PIN is set.
		click("Set a PIN");
		awaitScreen(3);
		type("PIN (4 digits)", "1234");
		type("Confirm PIN", "1234");
		click("Save PIN");
		// Saving the PIN closes the whole flow, so the activity finishes.
		await(() -> controller.get().isFinishing());
		assertEquals(Arrays.asList("initialize", "addUserAndCreditCardAndPay", "addPinCodeToDevice"), server.commands());

		CheckoutActivity activity = launch(hostIntent());
		awaitScreen(1);
		assertNotNull(text(dialog(), "**** 1111"));
		click("Next");
		awaitScreen(7);
		// Back from 7 returns to 1 instead of closing.
		pressBack();
		awaitScreen(1);
		click("Next");
		awaitScreen(7);
		type("PIN (4 digits)", "1111");
		click("Pay now");
		await(() -> text(dialog(), "Wrong PIN code") != null);
		click("OK");
		// AddressDialog clears the field after every send, so it is empty once the refusal is
		// dismissed.
		assertEquals("", field("PIN (4 digits)").getText().toString());
		type("PIN (4 digits)", "1234");
		click("Pay now");
		awaitScreen(5);
		// Screen 5 never offers a PIN.
		assertNull(text(dialog(), "Set a PIN"));
		PaymentResult paid = AppSession.getInstance().getPaymentResult();
		// Back on 5 finishes the activity, which keeps the payment's ids as its result.
		pressBack();
		assertTrue(activity.isFinishing());
		assertEquals(paid.getPaymentId(), shadowOf(activity).getResultIntent().getStringExtra(CheckoutActivity.ZOOZ_TRX_ID));

		// a new card on a device that requires a PIN ends on 5 as well
		launch(hostIntent());
		awaitScreen(1);
		// Moves to the list of payment types so a new card can be added on the same launch.
		toTypes();
		click("Add credit card");
		enterCard("5555555555554444", false);
		click("Pay now");
		awaitScreen(5);
		assertEquals("addCreditCardAndPay", last());
	}

	/** Job 3: remember-me without a PIN is sent when the flow is left on 4 or 3; the next init returns the card. */
	@Test
	public void rememberMe() {
		server.approvePayments(true);
		payNewCard(false, true);
		assertNull(text(dialog(), "Set a PIN"));
		click("Close");
		payNewCard(true, true);
		click("Close");
		assertEquals(Arrays.asList("initialize", "addUserAndCreditCardAndPay", "init", "addCreditCardAndPay", "rememberMe"),
				server.commands());

		launch(hostIntent().putExtra(CheckoutActivity.ZOOZ_REQUIRE_PATTERN, true));
		awaitScreen(1);
		assertNotNull(text(dialog(), "**** 1111"));
		// The remembered card pays straight from screen 1, with no PIN, because none was set.
		click("Pay now");
		awaitScreen(4);
		click("Set a PIN");
		awaitScreen(3);
		// Pausing on screen 3 finishes the activity and sends rememberMe.
		controller.pause();
		assertTrue(controller.get().isFinishing());
		// subList(5, 8) skips the five commands sent in the first part of the test.
		assertEquals(Arrays.asList("init", "doPay", "rememberMe"), server.commands().subList(5, 8));
	}

	/** Job 4: back steps down the stack, and closes the flow on 4 and when nothing is below. */
	@Test
	public void back() {
		CheckoutActivity activity = launch(hostIntent());
		awaitScreen(2);
		// Back on the only screen finishes at once.
		pressBack();
		assertTrue(activity.isFinishing());

		server.approvePayments(true);
		activity = cardForm(true, true);
		// Back from 1 returns to the card form with the typed number kept.
		pressBack();
		awaitScreen(2);
		assertEquals("4111111111111111", field("Card number").getText().toString());
		click("Next");
		awaitScreen(1);
		click("Pay now");
		awaitScreen(4);
		click("Set a PIN");
		awaitScreen(3);
		pressBack();
		awaitScreen(4);
		// Back from 3 removes it from the stack, leaving 2, 1 and 4.
		assertEquals(Arrays.asList(2, 1, 4), ScreenManager.getInstance().getScreenStack());
		// Back on 4 closes the flow even though screens lie below it.
		pressBack();
		assertTrue(activity.isFinishing());
	}

	private static void refused(String message) {
		click("Next");
		assertNotNull(text(dialog(), message));
		click("OK");
		// A refused field keeps the user on screen 2.
		assertEquals(2, ScreenManager.getInstance().getScreenId());
	}
}
