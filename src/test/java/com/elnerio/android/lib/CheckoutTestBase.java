/*
 * Base for Robolectric tests that start CheckoutActivity from a host-style Intent, against a
 * payment server started fresh for each test, and steer the checkout only through its dialogs. A
 * test first calls launch, or the cardForm and payNewCard chains built on it; launch clears the
 * ScreenManager and AppSession singletons and waits for the first dialog. Later steps find views
 * in the newest showing dialog, by the start of their text or by hint, and click or type into
 * them. They then wait for a screen id from ScreenManager. All waiting goes through await, which
 * alternately runs the main looper and sleeps so background work can post its answers, and the
 * server's recorded commands are read back through last().
 */
package com.elnerio.android.lib;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnerio.android.lib.billing.dialog.BaseBillingDialog;
import com.elnerio.android.lib.card.ScreenManager;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.payment.PaymentServer;

/**
 * Runs CheckoutActivity as a host app starts it, against the payment server stand-in, and drives
 * the dialogs by their texts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CheckoutTestBase {
	/**
	 * Created before each test and stopped after it, so one test's recorded commands and approval
	 * settings never reach the next.
	 */
	protected PaymentServer server;
	/**
	 * Set by launch to the newest activity; after returningUser it holds the second launch, not
	 * the first.
	 */
	protected ActivityController<CheckoutActivity> controller;

	@Before
	public void startServer() throws Exception {
		server = PaymentServer.start();
	}

	@After
	public void stopServer() {
		// JUnit runs @After even when the test fails, so the server stops in both cases.
		server.stop();
	}

	/** The Intent a host app builds: app key, amount, currency. */
	protected static Intent hostIntent() {
		// Each call builds a new Intent, so a test can add extras without affecting other callers.
		return new Intent().putExtra(CheckoutActivity.ZOOZ_APP_KEY, "app-key")
				.putExtra(CheckoutActivity.ZOOZ_AMOUNT, 12.5).putExtra(CheckoutActivity.ZOOZ_CURRENCY_CODE, "EUR")
				.putExtra(CheckoutActivity.ZOOZ_IS_SANDBOX, true);
	}

	/** The activity for the Intent, on an empty session and screen stack as a new launch finds them. */
	protected static ActivityController<CheckoutActivity> build(Intent intent) {
		// ScreenManager and AppSession are reached through getInstance and outlive a single
		// launch, so both are emptied first; otherwise the screens or session values of an earlier
		// launch would show up in this one.
		ScreenManager.getInstance().getScreenStack().clear();
		AppSession.getInstance().reset();
		// The component is set on the caller's Intent itself, so extras added beforehand are kept.
		return Robolectric.buildActivity(CheckoutActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), CheckoutActivity.class));
	}

	/** Starts the activity and waits for its first screen or message. */
	protected CheckoutActivity launch(Intent intent) {
		// The dialog showing now is remembered so that, on a second launch in the same test, a
		// dialog left over from the first launch does not count as the new first screen.
		Dialog before = dialog();
		controller = build(intent).setup();
		await(() -> dialog() != before && dialog() instanceof BaseBillingDialog && dialog().isShowing());
		return controller.get();
	}

	/** Runs the main looper until the condition holds (background tasks answer meanwhile); fails after 30 s and more. */
	protected static void await(BooleanSupplier condition) {
		// 3000 rounds of a 10 ms sleep give 30 000 ms of sleeping alone; the idle calls and
		// condition checks add to that.
		for (int i = 0; i < 3000; i++) {
			// Idling runs whatever background tasks have posted to the main thread so far; the
			// sleep gives those tasks time to finish and post.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// fail throws an AssertionError, so a caller never continues past a timeout.
		fail("timed out");
	}

	protected static void awaitScreen(int id) {
		// The screen id and a showing dialog are both required, because the id can change before
		// the new screen's dialog is shown.
		await(() -> ScreenManager.getInstance().getScreenId() == id && dialog() != null && dialog().isShowing());
	}

	/** The dialog on top: the newest one still showing (a dismissed message leaves the screen under it). */
	protected static Dialog dialog() {
		// Walks from the newest shown dialog back to the oldest and returns the first that still
		// shows; if none does, the latest dialog is returned even though it is dismissed, or null
		// when no dialog was ever shown.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return ShadowDialog.getLatestDialog();
	}

	/** The first visible view of the dialog whose text starts with the given text, or null. */
	protected static TextView text(Dialog dialog, String start) {
		// Gives null when there is no dialog or window, so callers can assert null for text that
		// is absent.
		return dialog == null || dialog.getWindow() == null ? null : find(dialog.getWindow().getDecorView(), start);
	}

	private static TextView find(View view, String start) {
		// A view that is not VISIBLE hides its whole subtree, so text on a hidden part of a screen
		// is never found.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// This is a prefix match, so "Missing information" finds a view showing "Missing
		// information: Date of birth"; in a depth-first search the first match wins.
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), start);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The field of the top dialog with the hint, or null. */
	protected static EditText field(String hint) {
		// Needs a dialog on top, because a null dialog() makes this throw; visibility is not
		// checked here, unlike text(), so a hidden field is still found.
		return find(dialog().getWindow().getDecorView(), EditText.class, hint);
	}

	/** Types into the field of the top dialog that shows the hint. */
	protected static EditText type(String hint, String text) {
		EditText field = field(hint);
		assertTrue("no field " + hint, field != null);
		// The field gets focus before its text changes, as it would from a user's tap.
		field.requestFocus();
		field.setText(text);
		return field;
	}

	/** The first view of the type (with the hint, if one is given) in the tree. */
	protected static <T extends View> T find(View view, Class<T> type, String hint) {
		// The hint must match exactly; a view without a hint compares as the string "null". With a
		// hint, the type has to be a TextView kind for the cast to work.
		if (type.isInstance(view) && (hint == null || hint.equals(String.valueOf(((TextView) view).getHint())))) {
			return type.cast(view);
		}
		// The instanceof test in the loop condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view of the top dialog that shows the text, then lets the flow go on. */
	protected static void click(String start) {
		TextView view = text(dialog(), start);
		// A disabled view fails the test instead of being clicked without effect; this is how the
		// tests notice buttons that are locked while a request runs.
		assertTrue("no view showing " + start, view != null && view.isEnabled());
		view.performClick();
		// Runs the work the click posted on the main thread, so the next step sees its result;
		// background work still needs await.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void pressBack() {
		// Goes to the dialog's back handling, not the activity's.
		dialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The showing dialog that shows the text, or null. */
	protected static Dialog shown(String start) {
		// Searches from oldest to newest and looks at every showing dialog, not only the top one,
		// so a message shown over a screen is found wherever it sits.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && text(d, start) != null) {
				return d;
			}
		}
		return null;
	}

	/** The last command the payment server received. */
	protected String last() {
		List<String> commands = server.commands();
		// Throws when the server has recorded no command yet.
		return commands.get(commands.size() - 1);
	}

	/** On the card form: types a valid card (remember-me ticked if asked) and goes on to the pay screen. */
	protected static void enterCard(String number, boolean rememberMe) {
		// Screen 2 is the card form; screen 1, reached after Next, is the pay screen.
		awaitScreen(2);
		type("Card number", number);
		type("MM/YY", "12/30");
		type("CVV", "123");
		if (rememberMe) {
			click("Remember me");
		}
		click("Next");
		awaitScreen(1);
	}

	/** Launches (a PIN pattern mandatory if asked) and enters a VISA card up to the pay screen. */
	protected CheckoutActivity cardForm(boolean rememberMe, boolean pattern) {
		CheckoutActivity activity = launch(hostIntent().putExtra(CheckoutActivity.ZOOZ_REQUIRE_PATTERN, pattern));
		enterCard("4111111111111111", rememberMe);
		return activity;
	}

	/** As cardForm, then pays up to screen 4. */
	protected void payNewCard(boolean rememberMe, boolean pattern) {
		cardForm(rememberMe, pattern);
		click("Pay now");
		awaitScreen(4);
	}

	/** The pay screen's other button, up to the method list (6). */
	protected static void other() {
		// The button is found by view id 10, not by its text.
		dialog().findViewById(10).performClick();
		awaitScreen(6);
	}

	/** Other on the pay screen, then Add new on the method list, up to the type list (9). */
	protected static void toTypes() {
		other();
		click("Add new");
		awaitScreen(9);
	}
}
