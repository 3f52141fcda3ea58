/*
 * Registers PayPal for an existing user over the encrypted channel, sending only the base
 * parameters, and returns the preapproval key from the reply. The shared key is derived from the
 * app key held in AppSession and the symmetric key kept in secure preferences, which the AddUser
 * requests save from their replies. When the reply carries a fund source id, it is written onto
 * the selected PayPal fund source held in the session.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.Crypto;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.card.ResponseParser;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.PayPalFundSource;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddPayPalRequest extends ApiRequest {

	protected String getCommand() {
		return "addPayPal";
	}

	public AddPayPalRequest(Context context) {
		super(context);
	}

	public Object execute() throws ApiException {
		return sendAddPayPal();
	}

	public String sendAddPayPal() throws ApiException {

		String symmetricKey = CryptoHelper.getSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
		String sharedKey = Crypto.deriveKey(AppSession.getInstance().getString("APP_KEY"), symmetricKey);

		JSONObject response = NetworkClient.getInstance().sendSecure(params, sharedKey, udid);

		try {
			JSONObject jsonResponse = ResponseParser.parse(response);
			String preapprovalKey = null;
			int fundSourceId = 0;

			// A missing or JSON-null preapprovalKey leaves the result null, so callers must handle
			// a null return.
			if (!jsonResponse.isNull("preapprovalKey")) {
				preapprovalKey = jsonResponse.getString("preapprovalKey");
			}

			if (!jsonResponse.isNull("fundSourceId")) {
				fundSourceId = jsonResponse.getInt("fundSourceId");
				FundSource fundSource = (FundSource) AppSession.getInstance()
						.get("SELECTED_FUND_SOURCE");
				// The id is copied only onto a PayPal fund source; when no source is selected or
				// it is another kind, the session is left unchanged.
				if ((fundSource != null)
						&& ((fundSource instanceof PayPalFundSource))) {
					((PayPalFundSource) fundSource).setFundSourceId(fundSourceId);
				}

			}

			return preapprovalKey;
		} catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
	}
}
