/*
 * Builds the "addCreditCardAndPay" request and turns its reply into a PaymentResult. The
 * constructor adds every plain parameter up front: CVV, formatted expiry, user id, hashed PIN,
 * amount, currency and transaction GUID, then the device signature and invoice details. It also
 * writes the user id, zip code and email into the session's user details. The card number is held
 * back until execute, where it and the session app key are encrypted with the symmetric key that
 * InitializationRequest stores. This request therefore needs a successful initialization
 * beforehand.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.Crypto;
import com.elnerio.android.lib.card.NetworkClient;
import com.elnerio.android.lib.card.ResponseParser;
import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.model.CreditCardDetails;
import com.elnerio.android.lib.model.IntentExtrasReader;
import com.elnerio.android.lib.model.PaymentResult;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreditCardPayment extends ApiRequest
{
    /**
     * Formats the expiry as two-digit month, a hyphen and a two-digit year, so month 3 gives a
     * value starting with "03-".
     */
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-yy");

    /**
     * Kept in plain form only until submitCardPayment, which adds it to the params encrypted; it
     * is never added unencrypted.
     */
    private String cardNumber;

    public CreditCardPayment(final Context context,
                             final CreditCardDetails cardDetails,
                             final String pinCode,
                             final double transactionAmount,
                             final String currencyCode,
                             final String trxGuid)
    {
        super(context);

        cardNumber = cardDetails.getCardNumber();
        addParam("cvvNumber", cardDetails.getCvvNumber());
        addParam("expirationDate", dateFormat.format(cardDetails.getExpirationDate()));
        //add personal details
        final IntentExtrasReader extrasReader = AppSession.getInstance().getUserDetails();
        final String userId = cardDetails.getUserIdNumber();
        addParam("userIdNumber", userId);
        extrasReader.setUserIdNumber(userId);
        extrasReader.put("addressZip", cardDetails.getZipCode());
        final String email = cardDetails.getEmail();
        extrasReader.put("email", email);
        extrasReader.setEmail(email);
        AppSession.getInstance().setUserDetails(extrasReader);
        addUserDetails();
        // Only a hash of the PIN goes into the params.
        addParam("pinCode", Crypto.hash(pinCode));
        addParam("amount", String.valueOf(transactionAmount));
        addParam("currencyCode", currencyCode);
        addParam("trxGUID", trxGuid);
        addDeviceSignature();
        addInvoiceDetails();
    }

    private PaymentResult submitCardPayment() throws ApiException
    {
        // Read at send time rather than in the constructor, so the key InitializationRequest saved
        // most recently is used.
        final String symmetricKey = CryptoHelper.getSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
        addParam("cardNumber", Crypto.encrypt(cardNumber, symmetricKey));
        //encrypt app key
        final AppSession appSession = AppSession.getInstance();
        // The app key travels beside the params as its own argument to sendEncrypted, encrypted
        // with the same symmetric key as the card number.
        final String appKey = Crypto.encrypt(appSession.get("APP_KEY"), symmetricKey);

        final JSONObject resp = NetworkClient.getInstance().sendEncrypted(params, appKey, udid);
        final PaymentResult paymentResult = new PaymentResult();
        try
        {
            final JSONObject jsonResp = ResponseParser.parse(resp);
            // A missing or null paymentId or paymentToken leaves that field unset, and the result
            // is still returned.
            if (!jsonResp.isNull("paymentId"))
            {
                paymentResult.setPaymentId(jsonResp.getString("paymentId"));
            }
            if (!jsonResp.isNull("paymentToken"))
            {
                paymentResult.setPaymentToken(jsonResp.getString("paymentToken"));
            }
        }
        catch (JSONException e)
        {
            // JSON errors surface as ApiException, the only checked exception callers of execute
            // see.
            throw new ApiException(e.getMessage());
        }
        return paymentResult;
    }

    @Override
    protected final String getCommand()
    {
        return "addCreditCardAndPay";
    }

    @Override
    public final Object execute() throws ApiException
    {
        // Returns a PaymentResult typed as Object, so callers must cast it.
        return submitCardPayment();
    }
}
