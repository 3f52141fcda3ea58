/*
 * The base of every payment method. Subclasses supply the logo and display name, while this class
 * keeps the status and the server's fund source id. parse reads the id, and each subclass extends
 * parse for its own fields.
 */
package com.elnerio.android.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A way to pay. A new one has no status and id 0 until the server or the flow sets them.
 */
public abstract class FundSource {

	private FundSourceStatus status;
	private int fundSourceId;

	public abstract int getLogoResId();

	public abstract String getDisplayName();

	public FundSourceStatus getStatus() {
		return status;
	}

	public void setStatus(FundSourceStatus status) {
		this.status = status;
	}

	public int getFundSourceId() {
		return fundSourceId;
	}

	public void setFundSourceId(int fundSourceId) {
		this.fundSourceId = fundSourceId;
	}

	/** Reads "fundSourceId"; subclasses read their own fields too. */
	public void parse(JSONObject json) throws JSONException {
		// A missing or null field keeps the current id, which is 0 for a new object.
		if (!json.isNull("fundSourceId")) {
			fundSourceId = json.getInt("fundSourceId");
		}
	}
}
