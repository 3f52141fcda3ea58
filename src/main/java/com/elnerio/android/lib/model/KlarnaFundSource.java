/*
 * The Klarna payment method, with a fixed logo and label and no fields of its own.
 */
package com.elnerio.android.lib.model;

import com.elnerio.android.lib.R;

public class KlarnaFundSource extends FundSource {

	public int getLogoResId() {
		return R.drawable.fs_klarna;
	}

	public String getDisplayName() {
		return "Klarna";
	}
}
