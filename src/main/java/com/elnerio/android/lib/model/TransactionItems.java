/*
 * Holds a transaction number, details, and the items as a JSON array string. addItem delegates to
 * Invoice.addItem, so these items have the same shape, and null or unreadable text is handled the
 * same way.
 */
package com.elnerio.android.lib.model;

import java.io.Serializable;

/**
 * The host's transaction: number, details and items (the legacy way to give the invoice).
 */
public class TransactionItems implements Serializable {

	private static final long serialVersionUID = 1L;

	private String trxNum;
	private String trxAdditionalDetails;
	/**
	 * Only addItem changes this field. It starts null, and the first addItem makes it a
	 * one-element array.
	 */
	private String trxItemsString;

	public String getTrxNum() {
		return trxNum;
	}

	public void setTrxNum(String trxNum) {
		this.trxNum = trxNum;
	}

	public String getTrxAdditionalDetails() {
		return trxAdditionalDetails;
	}

	public void setTrxAdditionalDetails(String trxAdditionalDetails) {
		this.trxAdditionalDetails = trxAdditionalDetails;
	}

	public String getTrxItemsString() {
		return trxItemsString;
	}

	public void addItem(String name, double quantity, double price, String id, String additionalDetails) {
		trxItemsString = Invoice.addItem(trxItemsString, name, quantity, price, id, additionalDetails);
	}
}
