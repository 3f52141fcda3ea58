package com.elnerio.android.lib.billing.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class FocusNextOnActionListener implements TextView.OnEditorActionListener
{
	FocusNextOnActionListener(PinDialog owner)
	{
		this.owner = owner;
	}

	final PinDialog owner;
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event)
	{
		// event is null for plain IME actions, hence the null check. An Enter key event counts the
		// same as Next.
		if ( (actionId == EditorInfo.IME_ACTION_NEXT)
				|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) )
		{
			// Move focus to the next field.
			this.owner.fieldAfterNext.requestFocus();

			// Returning true keeps the default action from running as well.
			return true;
		}
		// Return true if you have consumed the action, else false.
		return false;
	}
}
