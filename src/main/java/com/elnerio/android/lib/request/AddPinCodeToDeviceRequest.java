/*
 * Registers a PIN code for this device by sending the addPinCodeToDevice command over the
 * encrypted channel; the reply is not read, and execute returns null. The PIN is sent as given,
 * unlike CheckPinCodeRequest and DoPayRequest, which hash it with Crypto.hash first.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.Crypto;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.NetworkClient;

public final class AddPinCodeToDeviceRequest extends ApiRequest {

	protected String getCommand() {
		return "addPinCodeToDevice";
	}

	public AddPinCodeToDeviceRequest(Context context, String pinCode) {
		super(context);

		addParam("pinCode", pinCode);
		addParam("udid", udid);
	}

	public Object execute() throws ApiException {
		
		String symmetricKey = CryptoHelper.getSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
		String sharedKey = Crypto.deriveKey(AppSession.getInstance().getString("APP_KEY"), symmetricKey);

		NetworkClient.getInstance()
				.sendSecure(params, sharedKey, udid);
		
		return null;
	}
}
