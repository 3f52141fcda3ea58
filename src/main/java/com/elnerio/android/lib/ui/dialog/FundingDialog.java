/*
 * Shows the payment-done screen and gives the host its result as soon as the dialog is built, with
 * RESULT_OK and the payment and token ids from the session's PaymentResult. The constructor then
 * reads three session flags and hides the PIN button unless remember-me is on, the mandatory
 * pattern is on and no PIN is set. Clicks are told apart by reference: the PIN button moves to
 * screen 3 and any other button closes the flow. SummaryDialog reuses all of this and always hides
 * the button.
 */
package com.elnerio.android.lib.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.billing.dialog.FormDialog;
import com.elnerio.android.lib.card.ActivityTracker;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.model.PaymentResult;
import com.elnerio.android.lib.ui.widget.BrandedButton;

/**
 * Screen 4, the payment is done: RESULT_OK with the payment's ids goes to the host as soon as it
 * opens, so it is the result however the activity ends. A user who chose remember-me is offered a
 * PIN (screen 3) when the pattern is mandatory and none is set; Close ends the flow.
 */
public class FundingDialog extends FormDialog {

	/**
	 * Package-visible so SummaryDialog can hide it; assigned in addFields and read in the
	 * constructor after super(), and it has no initializer that could reset it once super()
	 * returns.
	 */
	BrandedButton pinButton;

	public FundingDialog() {
		super(290);
		PaymentResult result = AppSession.getInstance().getPaymentResult();
		Intent data = new Intent();
		// A Qiwi payment approved in its web page ends here without a payment result.
		if (result != null) {
			data.putExtra(CheckoutActivity.ZOOZ_TRX_ID, result.getPaymentId());
			data.putExtra(CheckoutActivity.ZOOZ_TOKEN_ID, result.getPaymentToken());
		}
		((Activity) ScreenManager.getInstance().getContext()).setResult(Activity.RESULT_OK, data);
		// The button survives only when all three hold. For example, remember-me true, mandatory
		// true and PIN set false keeps it; any other mix hides it, such as a PIN already set or
		// remember-me off.
		if (!AppSession.getInstance().getBoolean("REMEMBER_USER_DETAILS") || !AppSession.getInstance().getBoolean("MANDATORY_PATTERN")
				|| AppSession.getInstance().getBoolean("IS_PIN_SET")) {
			pinButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getDialogTag() {
		return "FundingDialog";
	}

	@Override
	protected int getTitleId() {
		return R.string.payment_done_title;
	}

	@Override
	protected void addFields(LinearLayout form) {
		TextView text = new TextView(getContext());
		text.setText(ResourceHelper.getString(R.string.payment_done_text));
		text.setTextColor(0xff221f1f);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setPadding(0, DensityUtil.dpToPx(10), 0, 0);
		form.addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pinButton = newButton(form, R.string.set_pin);
		newButton(form, R.string.close);
	}

	@Override
	public void onClick(View view) {
		// A reference comparison: Close is the only other button added in addFields, so it always
		// takes the else branch.
		if (view == pinButton) {
			ActivityTracker.trackEvent(getDialogTag(), "btn_Set_Pin");
			dismissWithResult(3);
		} else {
			ActivityTracker.trackEvent(getDialogTag(), "btn_Close");
			dismissAndReset();
		}
	}
}
