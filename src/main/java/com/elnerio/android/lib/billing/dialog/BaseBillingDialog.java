/*
 * Base for the billing flow's dialogs: the constructor builds the view from the subclass's
 * createContentView, hides the title and ignores touches outside. Every way out sets an
 * OnDismissListener just before dismiss, so ScreenManager moves to another screen, resets the flow
 * or steps back only after the dialog has closed. show logs each display with the subclass tag.
 */
package com.elnerio.android.lib.billing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.card.ActivityTracker;
import com.elnerio.android.lib.card.ScreenManager;

public abstract class BaseBillingDialog extends Dialog
{
	
	protected abstract String getDialogTag();

	public BaseBillingDialog(Context context, LinearLayout.LayoutParams params)
	{
		super(context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// createContentView runs inside the subclass's super call, before that subclass's field
		// initializers have run.
		this.setContentView(this.createContentView(), params);

		this.setCanceledOnTouchOutside(false);
	}

	protected abstract View createContentView();

	public final void dismissWithResult(int result)
	{
		DismissWithResultListener listener = new DismissWithResultListener(this, result); 
		// Replaces any earlier dismiss listener, so only the last exit chosen runs.
		this.setOnDismissListener(listener);
		this.dismiss();
	}

	public final void dismissAndReset()
	{
		DismissResetListener listener = new DismissResetListener(this);
		this.setOnDismissListener(listener);

		this.dismiss();
	}

	// Navigate back within the screen flow.
	@Override
	public void onBackPressed()
	{
		ScreenManager screenManager = ScreenManager.getInstance();
		boolean shouldReset = false;

		switch (screenManager.getScreenId())
		{
			case 4:
			case 5:
				shouldReset = true;
				break;

			case 3:
				if (AppSession.getInstance().getBoolean("IS_PIN_SET"))
				{
					shouldReset = true;
				}
				break;
		}

		if (shouldReset)
		{
			this.dismissAndReset();
		}
		else
		{
			// A pop needs at least two entries because DismissPopListener pops twice; with one
			// entry or none the flow is reset instead.
			int stackSize = screenManager.getScreenStack().size();

			if (stackSize > 1)
			{
				this.setOnDismissListener(new DismissPopListener(this));
				this.dismiss();
			}
			else
			{
				this.dismissAndReset();
			}

		}
	}

	@Override
	public void show()
	{
		// record the dialog type each time it is shown
		ActivityTracker.record("1.4.1-" + getDialogTag());
		super.show();
	}
}
