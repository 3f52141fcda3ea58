/*
 * Registers the user with PayPal in one unencrypted request and returns the preapproval key from
 * the reply, or null when none is sent. The transaction GUID comes from AppSession, or is
 * generated and stored there once, so later requests in the same session reuse it. A symmetric key
 * in the reply is saved to secure preferences. A fund source id in the reply is written onto the
 * selected PayPal fund source in the session.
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
import com.elnerio.android.lib.model.PayPalFundSource;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddUserAndPayPalRequest extends ApiRequest {

	protected String getCommand() {
		return "addUserAndPayPal";
	}

	public AddUserAndPayPalRequest(Context context) {
		super(context);

		addUserDetails();

		// A random UUID is created only when the session holds no GUID or an empty one. The
		// parameter is then read again from the session, so it matches the value that later
		// requests will see.
		String guid = AppSession.getInstance().getString("TRX_GUID");
		if (StringUtils.isEmpty(guid)) {
			guid = UUID.randomUUID().toString();
			AppSession.getInstance().put("TRX_GUID", guid);
		}
		addParam("trxGUID", AppSession.getInstance()
				.getString("TRX_GUID"));

		addDeviceSignature();
	}

	public Object execute() throws ApiException {
		return parsePreapprovalKey();
	}

	public String parsePreapprovalKey() throws ApiException {

		JSONObject response = NetworkClient.getInstance().send(params);

		try {
			JSONObject jsonResponse = ResponseParser.parse(response);
			String preapprovalKey = null;
			int fundSourceId = 0;

			if (!jsonResponse.isNull("symmetricKey")) {

				String symmetricKey = jsonResponse
						.getString("symmetricKey");
				CryptoHelper.saveSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY",
						symmetricKey);
			}

			if (!jsonResponse.isNull("fundSourceId")) {
				fundSourceId = jsonResponse.getInt("fundSourceId");
				FundSource fundSource = (FundSource) AppSession.getInstance()
						.get("SELECTED_FUND_SOURCE");
				if ((fundSource != null)
						&& ((fundSource instanceof PayPalFundSource))) {
					((PayPalFundSource) fundSource).setFundSourceId(fundSourceId);
				}

			}

			if (!jsonResponse.isNull("preapprovalKey")) {
				preapprovalKey = jsonResponse.getString("preapprovalKey");
			}
			return preapprovalKey;
		} catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
	}
}
