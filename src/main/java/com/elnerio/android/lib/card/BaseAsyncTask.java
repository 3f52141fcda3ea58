/*
 * Runs the PayPal setup in three steps across threads: onPreExecute selects a PayPal source on the
 * UI thread, doInBackground chooses the request by whether a symmetric key is stored, and
 * onPostExecute launches PayPal. Subclasses supply onFailure and may override onError; both read
 * exception, which is always set before either one is called. The PayPal result itself arrives
 * later at the activity that started PayPal, not in this task.
 */
package com.elnerio.android.lib.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.request.AddPayPalRequest;
import com.elnerio.android.lib.request.AddUserAndPayPalRequest;

/**
 * Sets PayPal up: selects a new PayPal source, asks the server for a preapproval key
 * (AddUserAndPayPalRequest, or AddPayPalRequest once a symmetric key is stored) and starts PayPal
 * with it for a result, which CheckoutActivity.onActivityResult receives. A server error goes to
 * onError, a missing key or a failed start to onFailure, both with exception set.
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Void, String> {

    /** The request code PayPal is started with. */
    public static final int PAYPAL_REQUEST = 1;
    /**
     * The PayPal activity is started by class name, so if that class is absent the launch throws
     * and the error goes to onFailure.
     */
    public static final String PAYPAL_ACTIVITY = "com.paypal.android.MEP.PayPalActivity";
    public static final String PREAPPROVAL_KEY = "com.paypal.android.PREAPPROVAL_KEY";

    protected final Context context;
    /**
     * Set on the worker thread in doInBackground and read on the UI thread afterwards; AsyncTask
     * orders these two steps.
     */
    protected Exception exception;

    protected BaseAsyncTask(Context context) {
        this.context = context;
    }

    protected abstract void onFailure();

    protected void onError() {
        showError();
    }

    protected void showError() {
        ScreenManager.getInstance().showError(exception.getMessage());
    }

    @Override
    protected void onPreExecute() {
        // Selected before the request, so the session already names PayPal even if the setup later
        // fails.
        AppSession.getInstance().put("SELECTED_FUND_SOURCE", new PayPalFundSource());
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            String symmetricKey = CryptoHelper.getSecureValue(context, CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
            // A missing or empty key selects the combined user and PayPal request; a stored key
            // selects the PayPal-only request.
            if (StringUtils.isEmpty(symmetricKey)) {
                return new AddUserAndPayPalRequest(context).parsePreapprovalKey();
            }
            return new AddPayPalRequest(context).sendAddPayPal();
        } catch (ApiException e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String preapprovalKey) {
        // A server error skips the launch; onError shows its message unless a subclass overrides
        // it, as PayPalButtonInitTask does.
        if (exception != null) {
            onError();
            return;
        }
        try {
            if (preapprovalKey == null) {
                // Thrown into the local catch so that a null key takes the same onFailure path as
                // a failed launch.
                throw new ApiException("No PayPal preapproval key");
            }
            // The screen manager's context must be an Activity, or the cast fails and also goes to
            // onFailure.
            Activity activity = (Activity) ScreenManager.getInstance().getContext();
            Intent intent = new Intent().setClassName(activity, PAYPAL_ACTIVITY).putExtra(PREAPPROVAL_KEY, preapprovalKey);
            activity.startActivityForResult(intent, PAYPAL_REQUEST);
        } catch (Exception e) {
            exception = e;
            onFailure();
        }
    }
}
