/*
 * Checks the status of a carrier-billing payment for a transaction GUID in one unencrypted
 * request, returning the payment id and token when the reply has them. Like the AddUser requests,
 * it saves a symmetric key from the reply to secure preferences, where the encrypted requests read
 * it.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.card.ResponseParser;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.model.PaymentResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetPaymentStatusRequest extends ApiRequest {

	protected String getCommand() {
		return "getPaymentStatusForCarrierBilling";
	}

	public GetPaymentStatusRequest(Context context, String trxGUID) {
		super(context);

		addParam("trxGUID", trxGUID);

		addUserDetails();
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
				CryptoHelper.saveSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY",
						symmetricKey);
			}

			// An absent field leaves the matching result field unset. A JSON error anywhere is
			// rethrown as an ApiException carrying its message.
			if (!jsonResponse
					.isNull("paymentId")) {
				result.setPaymentId(jsonResponse.getString("paymentId"));
			}

			if (!jsonResponse
					.isNull("paymentToken")) {
				result.setPaymentToken(jsonResponse.getString("paymentToken"));
			}

		} catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}

		return result;
	}
}
