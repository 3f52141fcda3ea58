/*
 * Sends the "initialize" command with the carrier country, carrier name and device signature, then
 * copies sections of the reply into AppSession. Those sections are point of sale, account, the
 * PIN-required flag, system variables and fund sources. Any symmetric key in the reply is saved to
 * secure storage. The IS_FIRST_TIME flag is written several times and the last write wins: true
 * before sending, then the inverse of isExistingDevice, then false if fund sources or a symmetric
 * key arrive. The Boolean result is true exactly when the reply contains fundSources.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.card.ResponseParser;
import com.elnerio.android.lib.model.Account;
import com.elnerio.android.lib.model.CreditCardFundSource;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.model.PointOfSale;
import com.elnerio.android.lib.model.SystemVariables;
import com.elnerio.android.lib.model.type.FundSourceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InitializationRequest extends ApiRequest
{
    public InitializationRequest(final Context context, final String carrierCountry, final String carrierName)
    {
        super(context);
        addParam("operatorCountry", carrierCountry);
        addParam("operatorName", carrierName);

        addDeviceSignature();
    }

    private Boolean parseInitResponse() throws ApiException
    {
        // assume first use
        AppSession.getInstance().put("IS_FIRST_TIME", true);

        // IS_FIRST_TIME is set before this call, so it stays true if the send or parse throws.
        // This request goes out unencrypted, unlike CreditCardPayment.
        final JSONObject resp = NetworkClient.getInstance().send(params);
        boolean hasNativePayment = false;

        try
        {
            final JSONObject jsonResp = ResponseParser.parse(resp);
            //add point of sale
            if (!jsonResp.isNull("pointOfSales"))
            {
                final PointOfSale pos = new PointOfSale(context);
                pos.parse((JSONObject) jsonResp.get("pointOfSales"));
                AppSession.getInstance().setPointOfSale(pos);
            }

            // add account
            if (!jsonResp.isNull("account"))
            {
                final Account account = new Account();
                account.parse((JSONObject) jsonResp.get("account"));
                AppSession.getInstance().setAccount(account);
            }

            //add is pin required
            if (!jsonResp.isNull("isPinCodeRequired"))
            {
                final boolean isPinRequired = jsonResp.getBoolean("isPinCodeRequired");
                AppSession.getInstance().put("IS_PIN_REQUIRED", isPinRequired);
            }

            //add system variables
            if (!jsonResp.isNull("systemVariables"))
            {
                final JSONObject sysVarsObj = jsonResp.getJSONObject("systemVariables");
                final SystemVariables sysVariables = new SystemVariables();
                sysVariables.parse(sysVarsObj);
                AppSession.getInstance().setSystemVariables(sysVariables);
            }

            // Defaults to false, so a reply without isExistingDevice marks the session as first
            // time.
            boolean existingDevice = false;
            if (!jsonResp.isNull("isExistingDevice"))
            {
                existingDevice = jsonResp.getBoolean("isExistingDevice");
            }
            // For example, isExistingDevice true stores IS_FIRST_TIME false, and false or absent
            // stores true.
            AppSession.getInstance().put("IS_FIRST_TIME", !existingDevice);

            //Parse native payment if needed
            if (!jsonResp.isNull("fundSources"))
            {
                final JSONArray fundSourcesJsonArray = (JSONArray) jsonResp.get("fundSources");
                // Sized to the array length; entries skipped below leave the list shorter.
                final List<FundSource> fundSources = new ArrayList<FundSource>(fundSourcesJsonArray.length());
                for (int i = 0; i < fundSourcesJsonArray.length(); i++)
                {
                    FundSource fundSource;
                    final JSONObject fundSourceJsonObject = fundSourcesJsonArray.getJSONObject(i);
                    // The string must exactly match a FundSourceType constant name; a kind this
                    // library does not know is skipped like the other types below.
                    final FundSourceType nativePaymentType;
                    try
                    {
                        nativePaymentType = FundSourceType.valueOf(fundSourceJsonObject.getString("fundSourceType"));
                    }
                    catch (IllegalArgumentException e)
                    {
                        continue;
                    }
                    // Only CreditCard and PayPal produce a fund source; every other known type
                    // falls to default and is skipped.
                    switch (nativePaymentType)
                    {
                    case CreditCard:
                    {
                        fundSource = new CreditCardFundSource();
                        break;
                    }
                    case PayPal:
                    {
                        fundSource = new PayPalFundSource();
                        fundSource.setStatus(FundSourceStatus.APPROVED);
                        break;
                    }
                    default:
                    {
                        continue;
                    }
                    }
                    // Each kept fund source is marked APPROVED and then parsed from the same JSON
                    // object.
                    fundSource.setStatus(FundSourceStatus.APPROVED);
                    fundSource.parse(fundSourcesJsonArray.getJSONObject(i));
                    fundSources.add(fundSource);
                }
                // Replaces the session list even when every entry was skipped and the list is
                // empty.
                AppSession.getInstance().setFundSources(fundSources);
                // True whenever fundSources is present, not when a source was kept. For example,
                // an array holding one unknown type yields an empty list and still returns true.
                hasNativePayment = true;
                AppSession.getInstance().put("REMEMBER_USER_DETAILS", true);
                AppSession.getInstance().put("IS_FIRST_TIME", false);
            }

            // The saved key is the one CreditCardPayment reads back to encrypt the card number and
            // app key.
            if (!jsonResp.isNull("symmetricKey"))
            {
                final String symmetricKeyFromRemote = jsonResp.getString("symmetricKey");
                // save symmetric key
                CryptoHelper.saveSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY", symmetricKeyFromRemote);
                // reset is first time flag
                AppSession.getInstance().put("IS_FIRST_TIME", false);
            }
        }
        catch (JSONException e)
        {
            // Session values written before the failing field stay in place; nothing is rolled
            // back.
            throw new ApiException(e.getMessage());
        }
        return hasNativePayment;
    }


    @Override
    protected final String getCommand()
    {
        return "initialize";
    }

    @Override
    public final Object execute() throws ApiException
    {
        // Returns a Boolean typed as Object, true when the reply carried fundSources.
        return parseInitResponse();
    }
}
