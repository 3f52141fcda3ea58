/*
 * Registers a user together with a credit card and starts a subscription in one unencrypted
 * request, returning a PaymentResult. The card fields become parameters, and the id number, zip
 * code and email are written into the session's user details before addUserDetails sends them. The
 * subscription terms are read from AppSession, so a subscription must be stored there before
 * construction. A symmetric key in the reply is saved to secure preferences for later encrypted
 * requests.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.card.ResponseParser;
import com.elnerio.android.lib.model.CreditCardDetails;
import com.elnerio.android.lib.model.IntentExtrasReader;
import com.elnerio.android.lib.model.PaymentResult;
import com.elnerio.android.lib.model.Subscription;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddUserAndCreditCardAndSubscriptionRequest extends
		ApiRequest {

	protected String getCommand() {
		return "addUserAndCreditCardAndSubscription";
	}

	/**
	 * Two-digit month, dash, two-digit year; this initializer runs after super() returns, so it
	 * can be used in the constructor body below.
	 */
	protected final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM-yy");

	public AddUserAndCreditCardAndSubscriptionRequest(Context context,
			CreditCardDetails cardDetails, double amount, String currencyCode,
			String trxGuid) {
		super(context);

		addParam("cardNumber", cardDetails.getCardNumber());
		addParam("cvvNumber", cardDetails.getCvvNumber());
		addParam("expirationDate",
				dateFormat.format(cardDetails.getExpirationDate()));

		IntentExtrasReader userDetailsReader = AppSession.getInstance().getUserDetails();

		String userIdNumber = cardDetails.getUserIdNumber();
		addParam("userIdNumber", userIdNumber);
		userDetailsReader.setUserIdNumber(userIdNumber);

		String zipCode = cardDetails.getZipCode();
		userDetailsReader.put("addressZip", zipCode);

		String email = cardDetails.getEmail();
		userDetailsReader.put("email", email);
		userDetailsReader.setEmail(email);

		// This must be stored before addUserDetails, which reads the details back from AppSession.
		AppSession.getInstance().setUserDetails(userDetailsReader);

		addUserDetails();
		// An amount of 10 is sent as 10.0, because String.valueOf(double) keeps a decimal part.
		addParam("amount", String.valueOf(amount));
		addParam("currencyCode", currencyCode);

		Subscription subscription = AppSession.getInstance().getSubscription();
		// The period number is sent as a decimal string (3 becomes 3), the period as its enum
		// constant name, and recurring as true or false. Since none of these is empty, addParam
		// never drops them.
		addParam("periodNumber",
				String.valueOf(subscription.getPeriodNumber()));
		addParam("period", subscription.getPeriod().name());
		addParam("recurring",
				String.valueOf(subscription.isRecurring()));

		addParam("trxGUID", trxGuid);

		addInvoiceDetails();
		addDeviceSignature();
	}

	public Object execute() throws ApiException {
		return parsePaymentResult();
	}

	private PaymentResult parsePaymentResult() throws ApiException {
		JSONObject response = NetworkClient.getInstance().send(params);

		PaymentResult result = new PaymentResult();
		try {
			JSONObject jsonResponse = ResponseParser.parse(response);

			if (!jsonResponse.isNull("symmetricKey")) {

				String symmetricKey = jsonResponse
						.getString("symmetricKey");
				CryptoHelper.saveSecureValue(context, CryptoHelper.PREFERENCES_NAME,
						"SYMMETRIC_KEY", symmetricKey);
			}

			if (!jsonResponse.isNull("paymentId")) {
				result.setPaymentId(jsonResponse
						.getString("paymentId"));
			}

			if (!jsonResponse.isNull("paymentToken")) {
				result.setPaymentToken(jsonResponse
						.getString("paymentToken"));
			}

		} catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
		return result;
	}
}
