/*
 * A callback for a date dialog closed by Cancel or back; OK never triggers it.
 */
package com.elnerio.android.lib.date.picker;

/**
 * Told when a DateSelectionDialog is closed without a date being confirmed.
 */
public interface OnPickerClosedListener
{
	void onClosed();
}
