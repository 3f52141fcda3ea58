package com.elnerio.android.lib.billing.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SubmitOnActionListener implements TextView.OnEditorActionListener
{
	SubmitOnActionListener(PinDialog owner)
	{
		this.owner = owner;
	}

	final PinDialog owner;
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event)
	{
		// Done from the keyboard and an Enter key both submit. event is null for plain IME
		// actions; a key comes here with its press and again with its release, and only the
		// press submits.
		if ( (actionId == EditorInfo.IME_ACTION_DONE)
				|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) )
		{
			// Goes through the owner's click handler, so this path and a tap on submit behave the
			// same.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
				this.owner.onClick(this.owner.submitButton);

			return true;
		}
		// Return true if you have consumed the action, else false.
		return false;
	}
}
