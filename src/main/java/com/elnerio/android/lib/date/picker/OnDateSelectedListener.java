/*
 * A callback that receives the confirmed date as a Calendar set to midnight of the picked day.
 */
package com.elnerio.android.lib.date.picker;

import java.util.Calendar;

/**
 * Receives the date confirmed in a DateSelectionDialog.
 */
public interface OnDateSelectedListener
{
	void onDateSelected(Calendar selectedDateCalendar);
}
