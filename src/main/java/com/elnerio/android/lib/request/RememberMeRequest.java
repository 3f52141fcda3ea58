/*
 * Tells the server, over the encrypted channel, whether to keep the user's details; the flag is
 * sent as true or false, so a false value is not dropped by addParam. The reply is ignored and the
 * call returns null.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.Crypto;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.NetworkClient;

public final class RememberMeRequest extends ApiRequest {

	protected String getCommand() {
		return "rememberMe";
	}

	public RememberMeRequest(Context context, boolean rememberUserDetails) {
		super(context);

		addParam("rememberUserDetails", String.valueOf(rememberUserDetails));
	}

	public Object execute() throws ApiException {
		return sendRememberMe();
	}

	public Void sendRememberMe() throws ApiException {
		
		String symmetricKey = CryptoHelper.getSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
		String sharedKey = Crypto.deriveKey(AppSession.getInstance().getString("APP_KEY"), symmetricKey);
		
		NetworkClient.getInstance().sendSecure(params, sharedKey, udid);
		return null;
	}
}
