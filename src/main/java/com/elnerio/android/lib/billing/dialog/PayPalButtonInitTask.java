/*
 * Connects the PayPal setup in BaseAsyncTask to PinDialog's PayPal button: the button is disabled
 * before the request and enabled again on every path that does not launch PayPal. Any failure is
 * logged under PinDialog's tag and shown to the user as a fixed PayPal error.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.Context;
import android.util.Log;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.card.BaseAsyncTask;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;

/**
 * Keeps payPalButton disabled from onPreExecute until the task fails, errors or is cancelled, so
 * the user can retry after each of those.
 */
final class PayPalButtonInitTask extends BaseAsyncTask
{
	protected PayPalButtonInitTask(PinDialog owner, Context context)
	{
		super(context);
		
		this.owner = owner;
	}

	final PinDialog owner;
	

	@Override
	protected final void onFailure()
	{
		// A failure is handled exactly like an error.
		this.onError();
	}

	@Override
	protected final void onError()
	{
		// exception must be set by the time this runs, or getMessage throws NullPointerException.
		Log.e(PinDialog.TAG, this.exception.getMessage());

		this.owner.payPalButton.setEnabled(true);
		
		// A fixed message replaces the exception text, which goes only to the log.
		ScreenManager.getInstance().showError(ResourceHelper.getString(R.string.paypal_init_error));
	}

	@Override
	protected final void onCancelled()
	{
		this.owner.payPalButton.setEnabled(true);

		super.onCancelled();
	}

	@Override
	protected final void onPreExecute()
	{
		// disable the button when pre-execute is performed
		this.owner.payPalButton.setEnabled(false);

		// The base call must stay: it selects a new PayPal fund source before the request.
		super.onPreExecute();
	}
	
}
