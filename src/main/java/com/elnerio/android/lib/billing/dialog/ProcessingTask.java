/*
 * Runs in one of two modes, chosen by whether execute gets an argument: with none it loads the
 * logo bitmap, with a point of sale it pays. doInBackground returns the bitmap, the payment
 * result, or null with error set, and onPostExecute tells these apart by type and by error. Both
 * modes write back into the owning BillingInfoDialog's package-private views.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.card.StringUtils;
import com.elnerio.android.lib.model.KlarnaFundSource;
import com.elnerio.android.lib.model.PaymentResult;
import com.elnerio.android.lib.model.PointOfSale;
import com.elnerio.android.lib.request.AddUserAndKlarnaAndPayRequest;

import java.util.UUID;

/**
 * BillingInfoDialog's background work. Without a point of sale (the form opening) it loads the
 * Klarna logo into paymentLogo. Given the point of sale (Continue) it pays there with
 * AddUserAndKlarnaAndPayRequest and leads to the done screen (4), or shows the error and enables
 * Continue again.
 */
final class ProcessingTask extends AsyncTask<PointOfSale, Void, Object> {

	final BillingInfoDialog owner;
	final Context context;
	private ApiException error;

	ProcessingTask(BillingInfoDialog owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(PointOfSale... pointsOfSale) {
		// An execute call with no arguments gives a zero-length array, which selects logo mode.
		if (pointsOfSale.length == 0) {
			return ResourceHelper.getBitmap(new KlarnaFundSource().getLogoResId());
		}
		AppSession session = AppSession.getInstance();
		// The same transaction id as the pay screen's; made here when the flow never showed it.
		if (StringUtils.isEmpty(session.getString("TRX_GUID"))) {
			session.put("TRX_GUID", UUID.randomUUID().toString());
		}
		try {
			// PAY_AMOUNT must be stored as a Number, since getDouble gives 0 for anything else.
			return new AddUserAndKlarnaAndPayRequest(context, null, session.getDouble("PAY_AMOUNT"),
					session.getString("CURRENCY_CODE"), session.getString("TRX_GUID")).execute();
		} catch (ApiException e) {
			// Kept in a field for onPostExecute, which runs on the UI thread where views may be
			// touched.
			error = e;
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Checked first, because in logo mode error stays null and the result is a bitmap.
		if (result instanceof Bitmap) {
			owner.paymentLogo.setImageBitmap((Bitmap) result);
		} else if (error != null) {
			Log.d(BillingInfoDialog.TAG, error.getMessage());
			owner.continueButton.setEnabled(true);
			ScreenManager.getInstance().showError(error.getMessage());
		} else {
			AppSession.getInstance().setPaymentResult((PaymentResult) result);
			// 4 is the done screen.
			owner.dismissWithResult(4);
		}
	}
}
