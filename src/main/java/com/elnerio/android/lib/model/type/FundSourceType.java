/*
 * Lists the kinds of fund source a payment can use, by constant name.
 */
package com.elnerio.android.lib.model.type;

/**
 * Kinds of fund source. The server names them by these constants in "fundSourceType".
 */
public enum FundSourceType {
	CreditCard, PayPal, Klarna, Qiwi, CarrierBilling
}
