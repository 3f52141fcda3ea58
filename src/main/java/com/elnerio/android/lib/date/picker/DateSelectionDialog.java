/*
 * Builds its view in code: a date picker bounded by minDate and maxDate, above OK and Cancel
 * buttons of equal width. The dialog is its own listener: onDateChanged keeps the title current,
 * onClick routes both buttons, and onCancel reports a close. OK dismisses the dialog and hands the
 * picked date to the selected listener. Cancel and back go through cancel, so only the closed
 * listener hears of them.
 */
package com.elnerio.android.lib.date.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A date picker limited to minDate..maxDate. The title shows the prefix and the date being picked.
 * OK reports the date and closes; Cancel and back close and report only the close.
 */
public class DateSelectionDialog extends Dialog implements View.OnClickListener, DatePicker.OnDateChangedListener,
		DialogInterface.OnCancelListener
{
	private final OnDateSelectedListener selectedListener;
	private final OnPickerClosedListener closedListener;
	private final String title;
	private final DatePicker datePicker;
	private final Button okButton;

	public DateSelectionDialog(Context context, OnDateSelectedListener selectedListener,
			OnPickerClosedListener closedListener, Calendar initialDate, Calendar minDate, Calendar maxDate, String title)
	{
		super(context);
		this.selectedListener = selectedListener;
		this.closedListener = closedListener;
		this.title = title;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		datePicker = new DatePicker(context);
		// Both bounds are set before init. The month passed on is 0-based, which Calendar and
		// DatePicker both use.
		datePicker.setMinDate(minDate.getTimeInMillis());
		datePicker.setMaxDate(maxDate.getTimeInMillis());
		datePicker.init(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH),
				initialDate.get(Calendar.DAY_OF_MONTH), this);
		layout.addView(datePicker);

		LinearLayout buttons = new LinearLayout(context);
		okButton = new Button(context);
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(this);
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button cancelButton = new Button(context);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(this);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		setContentView(layout);
		setOnCancelListener(this);
		// Sets the first title from the picker's starting date. onDateChanged ignores its
		// arguments and reads the picker itself.
		onDateChanged(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
	}

	/**
	 * The picked date at midnight.
	 */
	private Calendar getSelectedDate()
	{
		// clear zeroes every field, so the result is midnight of the picked day in the default
		// time zone: the hour, minute, second and millisecond are all 0.
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return date;
	}

	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// The title is the prefix followed directly by the date in the default locale's medium
		// style, with no separator added between them.
		setTitle(title + DateFormat.getDateInstance(DateFormat.MEDIUM).format(getSelectedDate().getTime()));
	}

	@Override
	public final void onClick(View v)
	{
		if (v == okButton)
		{
			// dismiss does not call the cancel listener, so a confirmed date never also produces
			// onClosed.
			dismiss();
			selectedListener.onDateSelected(getSelectedDate());
		}
		else
		{
			// Any other view, here only the Cancel button, goes through cancel, which notifies
			// onCancel and also closes the dialog.
			cancel();
		}
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// The back key also ends up here, so every close without OK reports the same way.
		closedListener.onClosed();
	}
}
