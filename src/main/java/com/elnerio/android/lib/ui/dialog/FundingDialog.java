package com.elnerio.android.lib.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.billing.dialog.BaseBillingDialog;
import com.elnerio.android.lib.billing.dialog.FooterView;
import com.elnerio.android.lib.billing.dialog.LogoView;
import com.elnerio.android.lib.card.ActivityTracker;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.model.PaymentResult;
import com.elnerio.android.lib.ui.widget.BrandedButton;
import com.elnerio.android.lib.ui.widget.DividerView;

/**
 * Screen 4, the payment is done: RESULT_OK with the payment's ids goes to the host as soon as it
 * opens, so it is the result however the activity ends. A user who chose remember-me is offered a
 * PIN (screen 3) when the pattern is mandatory and none is set; Close ends the flow.
 */
public class FundingDialog extends BaseBillingDialog implements View.OnClickListener {

	BrandedButton pinButton;

	public FundingDialog() {
		super(ScreenManager.getInstance().getContext(), new LinearLayout.LayoutParams(DensityUtil.dpToPx(290), LayoutParams.WRAP_CONTENT));
		PaymentResult result = AppSession.getInstance().getPaymentResult();
		Intent data = new Intent();
		// A Qiwi payment approved in its web page ends here without a payment result.
		if (result != null) {
			data.putExtra(CheckoutActivity.ZOOZ_TRX_ID, result.getPaymentId());
			data.putExtra(CheckoutActivity.ZOOZ_TOKEN_ID, result.getPaymentToken());
		}
		((Activity) ScreenManager.getInstance().getContext()).setResult(Activity.RESULT_OK, data);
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
	protected final View createContentView() {
		LinearLayout contentView = new LinearLayout(getContext());
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(0xffeeeeee);
		contentView.addView(new LogoView(getContext()));
		contentView.addView(new DividerView(getContext(), true));
		int padding = DensityUtil.dpToPx(10);
		TextView title = new TextView(getContext());
		title.setText(ResourceHelper.getString(R.string.payment_done_title));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTextColor(0xff221f1f);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setPadding(padding, padding, padding, 0);
		contentView.addView(title, -1, -2);
		TextView text = new TextView(getContext());
		text.setText(ResourceHelper.getString(R.string.payment_done_text));
		text.setTextColor(0xff221f1f);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setPadding(padding, padding, padding, padding);
		contentView.addView(text, -1, -2);
		pinButton = addButton(contentView, R.string.set_pin);
		addButton(contentView, R.string.close);
		contentView.addView(new FooterView(getContext(), true), new LinearLayout.LayoutParams(-1, -2));
		return contentView;
	}

	private BrandedButton addButton(LinearLayout contentView, int textId) {
		BrandedButton button = new BrandedButton(getContext());
		button.setText(ResourceHelper.getString(textId));
		button.setOnClickListener(this);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
		buttonParams.setMargins(DensityUtil.dpToPx(10), 3, DensityUtil.dpToPx(10), 3);
		contentView.addView(button, buttonParams);
		return button;
	}

	@Override
	public void onClick(View view) {
		if (view == pinButton) {
			ActivityTracker.trackEvent(getDialogTag(), "btn_Set_Pin");
			dismissWithResult(3);
		} else {
			ActivityTracker.trackEvent(getDialogTag(), "btn_Close");
			dismissAndReset();
		}
	}
}
