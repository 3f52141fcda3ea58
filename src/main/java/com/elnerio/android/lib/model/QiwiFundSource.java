package com.elnerio.android.lib.model;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.type.FundSourceType;

/**
 * A Qiwi wallet payment; the server's invoice reference is kept once it answers.
 */
public class QiwiFundSource extends FundSource {

	private String referenceId;

	public FundSourceType getType() {
		return FundSourceType.Qiwi;
	}

	public int getLogoResId() {
		return R.drawable.qiwi_logo_s;
	}

	public String getDisplayName() {
		return "Qiwi";
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
}
