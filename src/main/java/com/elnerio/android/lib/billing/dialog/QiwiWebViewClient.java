/*
 * Drives the Qiwi web payment page. It shows a progress dialog while pages load and closes the
 * payment dialog with a toast when a page fails to load. It also intercepts two result URLs: a
 * success URL marks the selected Qiwi source approved when the status is captured and closes with
 * result 4, while a failure URL shows an error and blocks navigation but leaves the dialog open.
 */
package com.elnerio.android.lib.billing.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.QiwiFundSource;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;

final class QiwiWebViewClient extends WebViewClient {

	final QiwiWebPayDialog dialog;
	final Activity activity;
	/**
	 * Null means no progress dialog is showing. Every finish or error path dismisses it and resets
	 * it to null.
	 */
	private ProgressDialog progressDialog;

	QiwiWebViewClient(QiwiWebPayDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Several page starts before a finish reuse the one dialog instead of stacking new ones.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(ResourceHelper.getString(R.string.processing));
			progressDialog.show();
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		Toast.makeText(activity, "Page failed to load. " + description, Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://success.payments.example")) {
			UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
			sanitizer.getValue("merchant_order");
			String status = sanitizer.getValue("status");
			// The selected source must be a QiwiFundSource for this cast. Any other status,
			// including a missing one, leaves the status unchanged, but the dialog still closes
			// with 4.
			if ("captured".equals(status)) {
				((QiwiFundSource) AppSession.getInstance().get("SELECTED_FUND_SOURCE")).setStatus(FundSourceStatus.APPROVED);
			}
			dialog.dismissWithResult(4);
			// Returning true stops the WebView from loading the result URL itself.
			return true;
		}
		else if (url.startsWith("http://failure.payments.example")) {
			ScreenManager.getInstance().showError("Error with Qiwi. Please try again.");
			return true;
		}
		// Other URLs load normally in the WebView.
		return false;
	}
}
