/*
 * Base for the request classes: the constructor builds the common parameters (v, lang, cmd and the
 * device UDID), each subclass appends its own, and execute sends the list and parses the reply.
 * Parameters are name/value pairs kept in insertion order, and the same key may appear more than
 * once.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.StringUtils;
import com.elnerio.android.lib.model.IntentExtrasReader;
import com.elnerio.android.lib.model.Invoice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public abstract class ApiRequest {

	protected Context context;
	protected List params;
	protected String udid;

	/**
	 * This is called from the base constructor, before subclass field initializers run, so an
	 * override must not read instance fields.
	 */
	protected abstract String getCommand();

	public abstract Object execute() throws ApiException;

	protected ApiRequest(Context context) {
		this(context, null);
	}

	protected ApiRequest(Context context, String language) {
		this.context = context;
		this.params = new ArrayList();

		addParam("v", "1.4.1");

		if (language == null) {
			Locale locale = Locale.getDefault();
			language = locale.getLanguage();
		}
		// Java reports Hebrew with the legacy code "iw"
		language = language.equals("iw") ? "he" : language;

		addParam("lang", language);
		addParam("cmd", getCommand());
		this.udid = AppSession.getInstance().getUdid(context);
		addParam("udid", udid);
	}

	/**
	 * A pair with an empty key or value is silently dropped, so optional values can be passed
	 * without checks, but an empty string can never be sent.
	 */
	protected final void addParam(String key, String value) {
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
			return;
		}
		this.params.add(new BasicNameValuePair(key, value));
	}

	protected final void addDeviceSignature() {
		// Each device signature becomes its own pair, so two signatures give two entries under the
		// key deviceSignature.
		for (String sig : CryptoHelper.getDeviceSignatures(context))
			addParam("deviceSignature", sig);
	}

	protected final void addInvoiceDetails() {
		Invoice invoice = AppSession.getInstance().getInvoice();
		if (invoice != null) {
			addParam("invoiceNumber",
					invoice.getInvoiceNumber());
			addParam("invoiceDetails",
					invoice.getInvoiceItemsString());
			addParam("invoiceAdditionalDetails",
					invoice.getInvoiceAdditionalDetails());
		}
	}

	protected final void addUserDetails() {
		IntentExtrasReader details = AppSession.getInstance().getUserDetails();
		if ((details != null) && (details.getExtras() != null))
			for (String key : (Set<String>) details.getExtras().keySet()) {
				String val = (String) details.getExtras().get(key);
				addParam(key, val);
			}
	}
}
