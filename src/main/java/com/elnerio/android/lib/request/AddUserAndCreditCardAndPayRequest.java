/*
 * Registers a user together with a credit card and pays in one unencrypted request, then turns the
 * reply into a PaymentResult. The constructor turns the card fields into parameters and writes the
 * id number, zip code and email back into the user details held in AppSession. Only after that
 * does it call addUserDetails, so those values are sent as well. A symmetric key in the reply is
 * saved to secure preferences, where later encrypted requests read it.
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

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddUserAndCreditCardAndPayRequest extends ApiRequest {

	protected String getCommand() {
		return "addUserAndCreditCardAndPay";
	}

	/**
	 * Expiry is sent as a two-digit month, a dash and a two-digit year. Field initializers run
	 * after super() returns, so this is ready in the constructor body but not inside ApiRequest's
	 * constructor.
	 */
	protected final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM-yy");

	public AddUserAndCreditCardAndPayRequest(Context context,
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

		// The updated reader must be stored before addUserDetails runs, because that method reads
		// the details back from AppSession, not from this local variable.
		AppSession.getInstance().setUserDetails(userDetailsReader);

		addUserDetails();
		// String.valueOf(double) keeps a decimal part, so an amount of 10 is sent as 10.0 and 12.5
		// as 12.5.
		addParam("amount", String.valueOf(amount));
		addParam("currencyCode", currencyCode);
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
