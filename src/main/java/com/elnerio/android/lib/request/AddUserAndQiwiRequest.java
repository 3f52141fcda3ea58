/*
 * Registers the user with Qiwi and requests an invoice in one unencrypted request, returning the
 * redirect URL from the reply, or null. Amount, currency code and transaction GUID come from
 * AppSession, and a GUID is generated and stored there when it is missing. The reply may carry a
 * symmetric key, which is saved to secure preferences. It may also carry a fund source id and a
 * reference id, which are copied onto the selected fund source only when it is a Qiwi one.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.card.ResponseParser;
import com.elnerio.android.lib.card.StringUtils;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.QiwiFundSource;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddUserAndQiwiRequest extends ApiRequest {

	protected String getCommand() {
		return "addUserAndQiwiAndGetInvoice";
	}

	public AddUserAndQiwiRequest(Context context) {
		super(context);

		String guid = AppSession.getInstance().getString("TRX_GUID");
		if (StringUtils.isEmpty(guid)) {
			guid = UUID.randomUUID().toString();
			AppSession.getInstance().put("TRX_GUID", guid);
		}
		guid = AppSession.getInstance().getString("TRX_GUID");

		// Both values are read as stored strings, and an empty one is dropped by addParam, so the
		// request then goes out without that parameter.
		addParam("amount", AppSession.getInstance().getString("PAY_AMOUNT"));
		addParam("currencyCode", AppSession.getInstance().getString("CURRENCY_CODE"));
		addParam("trxGUID", guid);

		addDeviceSignature();
		addUserDetails();
		addInvoiceDetails();
	}

	public Object execute() throws ApiException {
		return parseQiwiResponse();
	}

	public String parseQiwiResponse() throws ApiException {

		JSONObject response = NetworkClient.getInstance().send(params);

		// The selected source is read once, before parsing, and is shared by both the id update
		// and the reference-id update below.
		FundSource fundSource = (FundSource) AppSession.getInstance().get(
				"SELECTED_FUND_SOURCE");

		try {
			JSONObject jsonResponse = ResponseParser.parse(response);
			String redirectUrl = null;
			int fundSourceId = 0;
			String referenceId = null;

			if (!jsonResponse.isNull("symmetricKey")) {
				String symmetricKey = jsonResponse
						.getString("symmetricKey");
				CryptoHelper.saveSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY",
						symmetricKey);
			}

			if (!jsonResponse.isNull("fundSourceId")) {
				fundSourceId = jsonResponse.getInt("fundSourceId");

				if ((fundSource != null)
						&& ((fundSource instanceof QiwiFundSource))) {
					fundSource.setFundSourceId(fundSourceId);
				}
			}

			if (!jsonResponse.isNull("referenceId")) {
				referenceId = jsonResponse.getString("referenceId");

				if ((fundSource != null)
						&& ((fundSource instanceof QiwiFundSource))) {
					((QiwiFundSource) fundSource).setReferenceId(referenceId);
				}
			}
			
			if (!jsonResponse.isNull("qiwiRedirectUrl")) {
				redirectUrl = jsonResponse.getString("qiwiRedirectUrl");
			}
			return redirectUrl;
		} catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
	}
}
