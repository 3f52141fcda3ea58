/*
 * The PayPal payment method, with a fixed logo and label and no fields of its own.
 */
package com.elnerio.android.lib.model;

import com.elnerio.android.lib.R;

public class PayPalFundSource extends FundSource {

	public int getLogoResId() {
		return R.drawable.fs_paypal;
	}

	public String getDisplayName() {
		return "PayPal";
	}
}
