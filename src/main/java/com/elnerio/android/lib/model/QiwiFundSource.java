/*
 * The Qiwi payment method, with a fixed logo and label. It keeps the reference id passed to
 * setReferenceId.
 */
package com.elnerio.android.lib.model;

import com.elnerio.android.lib.R;

/**
 * A Qiwi wallet payment; the server's invoice reference is kept once it answers.
 */
public class QiwiFundSource extends FundSource {

	private String referenceId;

	public int getLogoResId() {
		return R.drawable.qiwi_logo_s;
	}

	public String getDisplayName() {
		return "Qiwi";
	}

	/**
	 * Stays null until this setter is called.
	 */
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
}
