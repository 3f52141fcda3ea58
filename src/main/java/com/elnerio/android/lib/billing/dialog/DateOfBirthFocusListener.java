/*
 * Opens a date picker each time the personal id field gains focus in date-of-birth mode, hiding
 * the keyboard first.
 */
package com.elnerio.android.lib.billing.dialog;

import android.view.View;
import android.view.ViewGroup;

import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.date.picker.DateSelectionDialog;

import java.util.Calendar;

final class DateOfBirthFocusListener implements View.OnFocusChangeListener
{
	final BillingInfoDialog owner;
	
	DateOfBirthFocusListener(BillingInfoDialog owner) {
		this.owner = owner;
	}

	
	private DateSelectionDialog pickerDialog;

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		if ( hasFocus )
		{
			// Skips opening while its previous picker is still showing, so repeated focus events
			// do not stack pickers.
			if ( this.pickerDialog == null || !this.pickerDialog.isShowing() ) 
			{
				Calendar now = Calendar.getInstance();

				Calendar earliestDate = Calendar.getInstance();
				// Month 0 is January, so the earliest date is January 1 of the year 150 years
				// back; now serves as both the initial date and the latest date.
				earliestDate.set(now.get(Calendar.YEAR) - 150, 0, 1);

				this.pickerDialog = new DateSelectionDialog(
						this.owner.getContext(),
						this.owner.dateSelectedListener,
						this.owner.pickerCloseListener,
						now,
						earliestDate,
						now,
						"Date of birth: ");

				this.pickerDialog.getWindow().setLayout(
						DensityUtil.dpToPx(50),
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// Hide the keyboard while the picker is shown
				this.owner.inputMethodManager.hideSoftInputFromWindow(this.owner.personalIdField.getWindowToken(), 0);
				
				this.pickerDialog.show();

			}
		}
	}
	
}
