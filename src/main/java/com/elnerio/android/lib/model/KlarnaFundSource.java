package com.elnerio.android.lib.model;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.type.FundSourceType;

public class KlarnaFundSource extends FundSource {

	public FundSourceType getType() {
		return FundSourceType.Klarna;
	}

	public int getLogoResId() {
		return R.drawable.fs_klarna;
	}

	public String getDisplayName() {
		return "Klarna";
	}
}
