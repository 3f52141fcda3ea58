/*
 * Starts a session: sends the operator country and name over the encrypted channel and loads the
 * reply into AppSession. Each optional section is parsed only when it is present and not JSON
 * null, then stored in the session for later requests: point of sale, merchant account, user
 * details, PIN requirement, system variables and fund sources. The result is true exactly when the
 * reply includes fundSources, which also sets REMEMBER_USER_DETAILS.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.Crypto;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.card.ResponseParser;
import com.elnerio.android.lib.model.Account;
import com.elnerio.android.lib.model.CreditCardFundSource;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.IntentExtrasReader;
import com.elnerio.android.lib.model.KlarnaFundSource;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.model.PointOfSale;
import com.elnerio.android.lib.model.SystemVariables;
import com.elnerio.android.lib.model.type.FundSourceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InitRequest extends ApiRequest {

	protected String getCommand() {
		return "init";
	}

	public InitRequest(Context context, String operatorCountry, String operatorName) {
		super(context);

		addParam("operatorCountry", operatorCountry);
		addParam("operatorName", operatorName);
	}

	public Object execute() throws ApiException {
		return parseInitResponse();
	}

	private Boolean parseInitResponse() throws ApiException {
		String symmetricKey = CryptoHelper.getSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
		String sharedKey = Crypto.deriveKey(AppSession.getInstance().getString("APP_KEY"), symmetricKey);
		// IS_FIRST_TIME is cleared before sending, so it stays false even when the request then
		// throws.
		AppSession.getInstance().put("IS_FIRST_TIME", Boolean.valueOf(false));
		
		JSONObject response = NetworkClient.getInstance().sendSecure(params, sharedKey, udid);
		boolean isUserRemembered = false;

		try {
			JSONObject jsonResponse = ResponseParser.parse(response);

			if (!jsonResponse
					.isNull("pointOfSales")) {
				PointOfSale pos = new PointOfSale(context);
				pos.parse((JSONObject) jsonResponse
						.get("pointOfSales"));
				AppSession.getInstance().setPointOfSale(pos);
			}

			if (!jsonResponse
					.isNull("account")) {
				Account merchantAccount = new Account();
				merchantAccount.parse((JSONObject) jsonResponse
						.get("account"));
				AppSession.getInstance().setAccount(merchantAccount);
			}

			if (!jsonResponse
					.isNull("userDetails")) {

				JSONObject user = jsonResponse
						.getJSONObject("userDetails");
				// The reply's user details are parsed into the reader already held in the session,
				// or into a new one when none exists, and stored back.
				IntentExtrasReader extras = AppSession.getInstance().getUserDetails();
				if (extras == null)
					extras = new IntentExtrasReader(context);

				extras.parse(user);
				AppSession.getInstance().setUserDetails(extras);
			}

			if (!jsonResponse
					.isNull("isPinCodeRequired")) {
				boolean isPinRequired = jsonResponse
						.getBoolean("isPinCodeRequired");

				// When the key is absent, any earlier IS_PIN_REQUIRED value is left unchanged.
				AppSession.getInstance().put("IS_PIN_REQUIRED", Boolean.valueOf(isPinRequired));
			}

			if (!jsonResponse
					.isNull("systemVariables")) {
				JSONObject systemVarObj = jsonResponse
						.getJSONObject("systemVariables");
				SystemVariables systemVariables = new SystemVariables();
				systemVariables.parse(systemVarObj);
				AppSession.getInstance().setSystemVariables(systemVariables);
			}

			if (!jsonResponse
					.isNull("fundSources")) {
				AppSession.getInstance().put("IS_FIRST_TIME", Boolean.valueOf(false));
				
				JSONArray fundSourcesArray = (JSONArray) jsonResponse
						.get("fundSources");
				// A present but empty array still counts as remembered, and it replaces the
				// session's fund sources with an empty list.
				isUserRemembered = true;

				List fundSources = new ArrayList(
						fundSourcesArray.length());
				// For each entry, a type of PayPal builds a PayPalFundSource, and Klarna and
				// CreditCard build their own types. Any other type is skipped. An entry with no
				// fundSourceType makes getString throw JSONException, which aborts the whole init
				// as an ApiException.
				for (int i = 0; i < fundSourcesArray.length(); i++) {
					FundSource fundSource = null;
					// An unknown type name makes valueOf throw IllegalArgumentException; that
					// entry is skipped like the other types below.
					FundSourceType fundSourceType;
					try {
						fundSourceType = FundSourceType
								.valueOf(fundSourcesArray
										.getJSONObject(i)
										.getString("fundSourceType"));
					} catch (IllegalArgumentException e) {
						continue;
					}

					switch (fundSourceType) {
					case PayPal:
						fundSource = new PayPalFundSource();
						break;

					case Klarna:
						fundSource = new KlarnaFundSource();
						break;

					case CreditCard:
						fundSource = new CreditCardFundSource();
						break;

					default:
						continue;
					}

					// Fund sources that come from init are marked approved before their own fields
					// are parsed in.
					fundSource.setStatus(FundSourceStatus.APPROVED);
					fundSource.parse(fundSourcesArray.getJSONObject(i));
					fundSources.add(fundSource);
				}

				AppSession.getInstance()
						.put("REMEMBER_USER_DETAILS", Boolean.valueOf(true));
				// The new list replaces whatever fund sources the session held before, and skipped
				// entries are left out.
				AppSession.getInstance().setFundSources(fundSources);
				
			}
		} catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}

		// This is false when the reply had no fundSources, even if other sections were loaded.
		return Boolean.valueOf(isUserRemembered);
	}
}
