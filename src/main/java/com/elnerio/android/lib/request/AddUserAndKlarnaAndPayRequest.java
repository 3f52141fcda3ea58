/*
 * Registers the user for Klarna and pays in one unencrypted request, returning a PaymentResult
 * built from the reply. The constructor takes the invoice from AppSession, or creates a new one
 * when none is stored, adds an item to it and stores it back. It then sends the invoice details,
 * so the item appears both in the parameters and in the session. A symmetric key in the reply is
 * saved to secure preferences for later encrypted requests.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.card.ResponseParser;
import com.elnerio.android.lib.model.Invoice;
import com.elnerio.android.lib.model.PaymentResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddUserAndKlarnaAndPayRequest extends ApiRequest {

	protected String getCommand() {
		return "addUserAndKlarnaAndPay";
	}

	public AddUserAndKlarnaAndPayRequest(Context context, String language,
			double amount, String currencyCode, String trxGuid) {
		// The language becomes the lang parameter; null falls back to the device locale.
		super(context, language);

		addUserDetails();
		addParam("amount", String.valueOf(amount));
		addParam("currencyCode", currencyCode);
		addParam("trxGUID", trxGuid);

		Invoice invoice = AppSession.getInstance().getInvoice();
		if (invoice == null) {
			invoice = new Invoice();
		}

		invoice.addItem("Coke", 2D, .5D, "123DD", "Testing Klarna");

		// The invoice must be stored before addInvoiceDetails, which reads it from AppSession
		// rather than from this local variable.
		AppSession.getInstance().setInvoice(invoice);

		addInvoiceDetails();
		addDeviceSignature();
	}

	public Object execute() throws ApiException {
		return parsePaymentResult();
	}

	public PaymentResult parsePaymentResult() throws ApiException {
		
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

			// Fields missing from the reply leave the PaymentResult fields unset instead of
			// failing the call.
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
