/*
 * Builds a small message dialog in code. createContentView stacks a title, a divider, the message
 * and a full-width OK button, and the constructor fills in the texts once those views exist. The
 * cancelable flag goes both to the platform dialog and to the back-key handler. The optional
 * listener runs before the dialog closes.
 */
package com.elnerio.android.lib.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.billing.dialog.BaseBillingDialog;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.ui.widget.BrandedButton;
import com.elnerio.android.lib.ui.widget.DividerView;

/**
 * A message over the flow: title, text and an OK button. OK calls the listener (if any) and
 * dismisses; back dismisses only when the dialog is cancelable. It is not a screen, so it never
 * steps the screen stack.
 */
public final class InfoDialog extends BaseBillingDialog implements View.OnClickListener {

	private TextView titleView;
	private TextView messageView;
	/**
	 * Kept as a field because onBackPressed is overridden and checks the flag itself rather than
	 * leaving back to the default handling.
	 */
	private final boolean cancelable;
	private final DialogInterface.OnClickListener listener;

	public InfoDialog(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener listener) {
		// A fixed width of 280 dp, converted to pixels for the screen's density; the height
		// follows the content.
		super(context, new LinearLayout.LayoutParams(DensityUtil.dpToPx(280), LayoutParams.WRAP_CONTENT));
		// titleView and messageView are used right after super(), so they must already be built by
		// then; having no field initializers, they are not reset when super() returns.
		titleView.setText(title);
		messageView.setText(message);
		this.cancelable = cancelable;
		this.listener = listener;
		// Also hands the flag to the platform Dialog, since the override below covers only the
		// back key.
		setCancelable(cancelable);
	}

	@Override
	protected String getDialogTag() {
		return "InfoDialog";
	}

	@Override
	protected View createContentView() {
		LinearLayout contentView = new LinearLayout(getContext());
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(0xffeeeeee);
		// One 10 dp padding, in pixels, serves both texts and the button's side and bottom
		// margins.
		int padding = DensityUtil.dpToPx(10);
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(0xff221f1f);
		titleView.setPadding(padding, padding, padding, padding);
		contentView.addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentView.addView(new DividerView(getContext(), false));
		messageView = new TextView(getContext());
		messageView.setTextColor(0xff221f1f);
		messageView.setPadding(padding, padding, padding, padding);
		contentView.addView(messageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		BrandedButton okButton = new BrandedButton(getContext());
		okButton.setText(ResourceHelper.getString(R.string.ok));
		okButton.setOnClickListener(this);
		// Margins rather than padding keep the button's own background inset 10 dp from the
		// dialog's sides and bottom.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(padding, 0, padding, padding);
		contentView.addView(okButton, buttonParams);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Passes this dialog and BUTTON_POSITIVE, so a DialogInterface listener written for a
			// positive button works unchanged.
			listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
		}
		dismiss();
	}

	@Override
	public void onBackPressed() {
		if (cancelable) {
			// cancel rather than dismiss, so a cancel listener on the dialog also runs; when
			// cancelable is false, back does nothing because super is never called.
			cancel();
		}
	}
}
