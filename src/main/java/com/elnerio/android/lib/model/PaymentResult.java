/*
 * Holds the payment id and token a payment request returns. Both stay null until the setters run.
 */
package com.elnerio.android.lib.model;

/**
 * What a payment request returns: the server's payment id and token.
 */
public class PaymentResult {

	private String paymentId;
	private String paymentToken;

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}
}
