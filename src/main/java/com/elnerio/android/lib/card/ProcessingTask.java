/*
 * Base class for background work run behind a blocking progress dialog. onPreExecute shows the
 * dialog, and doInBackground runs the subclass's runTask off the UI thread, storing any
 * ApiException in error. onPostExecute then dismisses the dialog and calls either onSuccess with
 * the result or onError. Subclasses implement only the three abstract methods.
 */
package com.elnerio.android.lib.card;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.elnerio.android.lib.R;

/**
 * Abstract class used for all background tasks. Implementers must implement
 * methods of this class
 */
public abstract class ProcessingTask extends AsyncTask<Object, Object, Object> {
    protected ProgressDialog progressDialog;
    protected Context context;
    protected ApiException error;

    protected ProcessingTask(Context context) {
        this(context, ResourceHelper.getString(R.string.processing));
    }

    protected ProcessingTask(Context context, String progressText) {
        this.context = context;
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(progressText);
        // Not cancelable, so the user cannot close the dialog with back while the task runs.
        this.progressDialog.setCancelable(false);
    }

    protected abstract Object runTask(Object... params) throws ApiException;

    protected abstract void onError();

    protected abstract void onSuccess(Object response);

    @Override
    protected Object doInBackground(Object... params) {
        Object result = null;
        try {
            result = runTask(params);
        } catch (ApiException e) {
            this.error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                // ignore.
            }
        }
        // A runTask that returns null without throwing still goes to onSuccess(null).
        if (this.error == null) {
            onSuccess(result);
        } else {
            onError();
        }
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog.show();
    }
}
