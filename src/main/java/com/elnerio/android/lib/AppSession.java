/*
 * Holds one process-wide checkout session, reached through getInstance, that screens, tasks and
 * listeners read and write instead of passing data to each other. Flags and choices are stored by
 * string key in a synchronized map (for example SELECTED_FUND_SOURCE, REMEMBER_USER_DETAILS and
 * TRX_GUID), while the server's answers are held in typed fields. setPointOfSale must run before
 * screens read the IS_*_ACCEPTED flags, and setActivity must run before getAppInfo or
 * getTelephonyManager, since both use the activity. After reset every field is empty again, so the
 * next checkout starts from nothing except the udid stored in preferences.
 */
package com.elnerio.android.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.elnerio.android.lib.model.Account;
import com.elnerio.android.lib.model.CarrierBillingFundSource;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.IntentExtrasReader;
import com.elnerio.android.lib.model.Invoice;
import com.elnerio.android.lib.model.PaymentResult;
import com.elnerio.android.lib.model.PointOfSale;
import com.elnerio.android.lib.model.Subscription;
import com.elnerio.android.lib.model.SystemVariables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The checkout session: named values and flags, the server's fund sources, the user details and
 * what init returned. reset() empties it when the flow closes; the udid is kept in preferences.
 */
public final class AppSession {

	/**
	 * Created on the first getInstance call; reset clears its contents but never replaces the
	 * instance itself.
	 */
	private static AppSession instance;

	/**
	 * Synchronized because background tasks write it (ProcessingTask stores TRX_GUID) while the UI
	 * thread reads it; the lock covers each single call only, not a check followed by a put.
	 */
	private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<String, Object>());
	/**
	 * A raw list of FundSource objects that starts empty, so InitTask's isEmpty check works even
	 * when nothing was set.
	 */
	private List fundSources = new ArrayList();
	private IntentExtrasReader userDetails;
	private Invoice invoice;
	private Subscription subscription;
	private PaymentResult paymentResult;
	private PointOfSale pointOfSale;
	private Account account;
	private SystemVariables systemVariables;
	private Activity activity;
	/**
	 * A cache of the id in preferences; reset clears only this copy, not the stored value.
	 */
	private String udid;

	private AppSession() {
	}

	/**
	 * Synchronized so that two threads calling at the same time for the first time still get one
	 * instance.
	 */
	public static synchronized AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		// The cast is unchecked: a caller asking for the wrong type gets a ClassCastException at
		// its own assignment, not here.
		return (T) values.get(key);
	}

	public void remove(String key) {
		values.remove(key);
	}

	/** A non-string value is given as its text (PAY_AMOUNT is kept as a number). */
	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	/** False when the flag was never set. */
	public boolean getBoolean(String key) {
		// Anything but Boolean.TRUE, including a stored string "true", counts as false.
		return Boolean.TRUE.equals(values.get(key));
	}

	public double getDouble(String key) {
		Object value = values.get(key);
		// A missing or non-numeric value gives 0; a string such as "9.99" is not parsed.
		return value instanceof Number ? ((Number) value).doubleValue() : 0D;
	}

	/** The live list: callers that change it change the session's list. */
	public List getFundSources() {
		return fundSources;
	}

	public void setFundSources(List fundSources) {
		// Keeps the caller's list itself, so later changes to that list show in the session.
		this.fundSources = fundSources;
	}

	/** True when a fund source the server returned has this id; a new card (id 0) is not held. */
	public boolean hasFundSource(int fundSourceId) {
		for (Object fundSource : fundSources) {
			// Testing the id against 0 first makes hasFundSource(0) false even if a listed source
			// reports id 0; for example, id 7 matches a listed source whose id is 7.
			if (fundSourceId != 0 && ((FundSource) fundSource).getFundSourceId() == fundSourceId) {
				return true;
			}
		}
		return false;
	}

	/** The carrier billing source the point of sale offers, or null. */
	public CarrierBillingFundSource getOperatorSource() {
		return pointOfSale == null ? null : pointOfSale.getOperatorSource();
	}

	public IntentExtrasReader getUserDetails() {
		return userDetails;
	}

	public void setUserDetails(IntentExtrasReader userDetails) {
		this.userDetails = userDetails;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	public Subscription getSubscription() {
		return subscription;
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}

	public PaymentResult getPaymentResult() {
		return paymentResult;
	}

	public void setPaymentResult(PaymentResult paymentResult) {
		this.paymentResult = paymentResult;
	}

	/** Also takes over the payment methods the point of sale accepts as session flags. */
	public void setPointOfSale(PointOfSale pointOfSale) {
		this.pointOfSale = pointOfSale;
		// pointOfSale must not be null here; the flags are read back with getBoolean, for example
		// by PinDialog.refreshState to show or hide PayPal.
		put("IS_PAYPAL_ACCEPTED", pointOfSale.isPayPalAccepted());
		put("IS_KLARNA_ACCEPTED", pointOfSale.isKlarnaAccepted());
		put("IS_QIWI_ACCEPTED", pointOfSale.isQiwiAccepted());
	}

	/** The point of sale init returned; without one, a new one for this app's key. */
	public PointOfSale getAppInfo() {
		// Built from the stored activity, which setActivity must have set; the new object is kept,
		// so later calls return the same one.
		if (pointOfSale == null) {
			pointOfSale = new PointOfSale(activity);
		}
		return pointOfSale;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public void setSystemVariables(SystemVariables systemVariables) {
		this.systemVariables = systemVariables;
	}

	/** A random id made on first use and kept in the app's preferences, so the server knows the device again. */
	public String getUdid(Context context) {
		if (udid == null) {
			// Preferences are read only on the first call after start or reset; later calls return
			// the cached field.
			SharedPreferences prefs = context.getSharedPreferences("com.elnerio.android.lib.session", Context.MODE_PRIVATE);
			udid = prefs.getString("UDID", null);
			if (udid == null) {
				udid = UUID.randomUUID().toString();
				// commit writes synchronously, so the id is stored before it is returned.
				prefs.edit().putString("UDID", udid).commit();
			}
		}
		return udid;
	}

	/** The device id sent in carrier billing SMS is the udid the server knows. */
	public String getDeviceId(Context context) {
		return getUdid(context);
	}

	public TelephonyManager getTelephonyManager() {
		// Uses the stored activity; before setActivity or after reset it is null and this throws
		// NullPointerException.
		return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public boolean isRightToLeft() {
		// Only the language code is compared; Hebrew is checked as both "he" and "iw" because
		// Java's Locale has reported it under either code.
		String language = Locale.getDefault().getLanguage();
		return "ar".equals(language) || "he".equals(language) || "iw".equals(language) || "fa".equals(language)
				|| "ur".equals(language);
	}

	/** Forgets everything of the finished checkout. */
	public void reset() {
		// The map is cleared in place, but the fund source list is replaced, so a list obtained
		// earlier from getFundSources keeps its entries.
		values.clear();
		fundSources = new ArrayList();
		userDetails = null;
		invoice = null;
		subscription = null;
		paymentResult = null;
		pointOfSale = null;
		account = null;
		systemVariables = null;
		activity = null;
		// Only the cached copy is cleared; the next getUdid reads the same id back from
		// preferences.
		udid = null;
	}
}
