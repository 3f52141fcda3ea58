/*
 * A fixed description of a recurring charge: a count and a period unit, plus a recurring flag. For
 * example, 2 and WEEK mean every two weeks.
 */
package com.elnerio.android.lib.model;

import java.io.Serializable;

/**
 * A recurring charge the host asks for: every periodNumber periods.
 */
public class Subscription implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public enum Period {
		DAY, WEEK, MONTH, YEAR
	}

	private final int periodNumber;
	private final Period period;
	private final boolean recurring;

	public Subscription(int periodNumber, Period period, boolean recurring) {
		this.periodNumber = periodNumber;
		this.period = period;
		this.recurring = recurring;
	}

	public int getPeriodNumber() {
		return periodNumber;
	}

	public Period getPeriod() {
		return period;
	}

	public boolean isRecurring() {
		return recurring;
	}
}
