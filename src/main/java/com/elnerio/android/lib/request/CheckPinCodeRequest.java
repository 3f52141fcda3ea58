/*
 * Asks the server, over the encrypted channel, to check a PIN, sending only its hash. The reply is
 * not read: execute returns true whenever sendSecure returns, and never returns false, so any
 * failure reaches the caller as an exception.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.Crypto;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.NetworkClient;

public final class CheckPinCodeRequest extends ApiRequest {

	protected String getCommand() {
		return "checkPinCode";
	}

	public CheckPinCodeRequest(Context context, String pinCode) {
		super(context);

		addParam("pinCode",
				Crypto.hash(pinCode));

	}

	public Object execute() throws ApiException {
		return sendPinCheck();
	}

	public Boolean sendPinCheck() throws ApiException {

		String symmetricKey = CryptoHelper.getSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
		String sharedKey = Crypto.deriveKey(AppSession.getInstance().getString("APP_KEY"), symmetricKey);

		NetworkClient.getInstance().sendSecure(params, sharedKey, udid);

		return true;
	}

}
