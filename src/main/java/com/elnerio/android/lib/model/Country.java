/*
 * Lists countries with their dial codes and the identity details each one needs: a social security
 * number where ssn is true, otherwise a date of birth, plus gender where that flag is set.
 * getNames and getDialCodes return parallel arrays indexed by ordinal, so a picker's chosen index
 * i maps back through values()[i].
 */
package com.elnerio.android.lib.model;

/**
 * The Klarna countries, in the order the pickers list them. The constant names are the names shown.
 */
public enum Country {
	/**
	 * Reordering the constants reorders both arrays together. Each dial code includes its leading
	 * + sign.
	 */
	Denmark("+45", true, false), Finland("+358", true, false), Germany("+49", false, true),
	Netherlands("+31", false, true), Norway("+47", true, false), Sweden("+46", true, false);

	private final String dialCode;
	private final boolean ssn;
	private final boolean gender;

	Country(String dialCode, boolean ssn, boolean gender) {
		this.dialCode = dialCode;
		this.ssn = ssn;
		this.gender = gender;
	}

	public String getDialCode() {
		return dialCode;
	}

	/** True where Klarna asks for the social security number; elsewhere it asks for the date of birth. */
	public boolean requiresSsn() {
		return ssn;
	}

	public boolean requiresGender() {
		return gender;
	}

	public static CharSequence[] getNames() {
		CharSequence[] names = new CharSequence[values().length];
		for (Country country : values()) {
			// Fills the array by ordinal. This matches the loop order, because values() returns
			// constants in declaration order.
			names[country.ordinal()] = country.name();
		}
		return names;
	}

	public static CharSequence[] getDialCodes() {
		CharSequence[] codes = new CharSequence[values().length];
		for (Country country : values()) {
			codes[country.ordinal()] = country.dialCode;
		}
		return codes;
	}
}
