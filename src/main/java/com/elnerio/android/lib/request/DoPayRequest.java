/*
 * Pays with an already registered fund source over the encrypted channel and returns a
 * PaymentResult holding the payment id and token from the reply. The PIN is hashed before it is
 * sent, and the user and invoice details come from AppSession. The shared key combines the app key
 * in the session with the symmetric key that the AddUser and payment-status requests save to
 * secure preferences.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.Crypto;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.card.ResponseParser;
import com.elnerio.android.lib.model.PaymentResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class DoPayRequest extends ApiRequest {

	protected String getCommand() {
		return "doPay";
	}

	public DoPayRequest(Context context, String pinCode, double amount,
			String currencyCode, int fundSourceId, String trxGUID) {
		super(context);

		addUserDetails();

		addParam("amount", String.valueOf(amount));
		addParam("currencyCode", currencyCode);
		addParam("trxGUID", trxGUID);
		addParam("pinCode", Crypto.hash(pinCode));
		// The id is sent as a decimal string, so 0 goes out as 0 rather than being dropped as
		// empty.
		addParam("fundSourceId",
				String.valueOf(fundSourceId));

		addInvoiceDetails();
	}

	public Object execute() throws ApiException {
		return parsePaymentResult();
	}

	private PaymentResult parsePaymentResult() throws ApiException {
		String symmetricKey = CryptoHelper.getSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
		String sharedKey = Crypto.deriveKey(AppSession.getInstance().getString("APP_KEY"), symmetricKey);

		JSONObject response = NetworkClient.getInstance().sendSecure(params, sharedKey, udid);

		PaymentResult result = new PaymentResult();

		try {
			JSONObject jsonResponse = ResponseParser.parse(response);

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
