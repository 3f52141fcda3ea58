/*
 * Holds the invoice number, free-form details, and the items as one JSON array string that addItem
 * grows one item at a time. The static addItem serves both this class and TransactionItems: it
 * parses the current string, appends an item object and serialises the array again. After each
 * addItem, the stored string is a complete JSON array.
 */
package com.elnerio.android.lib.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The invoice sent with payments. Its items travel as one JSON array string.
 */
public class Invoice implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String invoiceNumber;
	/**
	 * Null until setInvoiceItemsString or addItem sets it. A directly set value that does not
	 * parse as an array is replaced on the next addItem.
	 */
	private String invoiceItemsString;
	private String invoiceAdditionalDetails;

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getInvoiceItemsString() {
		return invoiceItemsString;
	}

	public void setInvoiceItemsString(String invoiceItemsString) {
		this.invoiceItemsString = invoiceItemsString;
	}

	public String getInvoiceAdditionalDetails() {
		return invoiceAdditionalDetails;
	}

	public void setInvoiceAdditionalDetails(String invoiceAdditionalDetails) {
		this.invoiceAdditionalDetails = invoiceAdditionalDetails;
	}

	public void addItem(String name, double quantity, double price, String id, String additionalDetails) {
		invoiceItemsString = addItem(invoiceItemsString, name, quantity, price, id, additionalDetails);
	}

	/** Appends one item to a JSON array string (null or unreadable starts a new array). */
	static String addItem(String items, String name, double quantity, double price, String id, String additionalDetails) {
		try {
			JSONArray array;
			try {
				// A null string, or text that is not a JSON array, starts a new array and discards
				// the old text: "abc" plus one item gives a one-element array.
				array = items == null ? new JSONArray() : new JSONArray(items);
			} catch (JSONException e) {
				array = new JSONArray();
			}
			// Each item holds name, quantity, price, id and additionalDetails. put with a null
			// value removes that key, so a null id or additionalDetails is left out of the item.
			array.put(new JSONObject().put("name", name).put("quantity", quantity).put("price", price).put("id", id)
					.put("additionalDetails", additionalDetails));
			return array.toString();
		} catch (JSONException e) {
			// Reached when quantity or price is NaN or infinite, which JSON cannot represent; the
			// exception is rethrown unchecked.
			throw new IllegalArgumentException(e);
		}
	}
}
