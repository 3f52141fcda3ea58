/*
 * Writes the picked date into the personal id field as day, month and four-digit year with no
 * separators, eight characters in all, then moves focus to the first name field.
 */
package com.elnerio.android.lib.billing.dialog;

import com.elnerio.android.lib.date.picker.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class DateSelectedListener implements OnDateSelectedListener
{

	final BillingInfoDialog owner;
	DateSelectedListener(BillingInfoDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onDateSelected(
			Calendar selectedDateCalendar)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
		
		this.owner.personalIdField.setText(dateFormat.format(selectedDateCalendar.getTime()));
		this.owner.firstNameField.requestFocus();
	}
}
