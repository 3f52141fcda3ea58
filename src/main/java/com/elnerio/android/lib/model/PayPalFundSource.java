package com.elnerio.android.lib.model;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.type.FundSourceType;

public class PayPalFundSource extends FundSource {

	public FundSourceType getType() {
		return FundSourceType.PayPal;
	}

	public int getLogoResId() {
		return R.drawable.fs_paypal;
	}

	public String getDisplayName() {
		return "PayPal";
	}
}
