/*
 * The states a fund source can be in; FundSource holds null until one is set.
 */
package com.elnerio.android.lib.model;

public enum FundSourceStatus {
	APPROVED, PENDING, INACTIVE
}
