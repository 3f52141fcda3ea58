/*
 * Offers payment types (Klarna, Qiwi, credit card, PayPal and mobile operator) as radio buttons.
 * createContentView builds each button with a fixed id. The constructor then removes the buttons
 * the session does not allow and attaches PaymentTypeCheckedListener, which switches on those ids.
 * PayPal does not close the dialog at once: PayPalInitTask runs first, and updateState closes the
 * dialog later with the screen it is given.
 */
package com.elnerio.android.lib.billing.dialog;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.ui.widget.DividerView;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.card.StringUtils;

import java.util.List;

public class SelectPaymentTypeDialog extends BaseBillingDialog {

	/**
	 * Log tag, also used by PayPalInitTask.
	 */
	static final String TAG = SelectPaymentTypeDialog.class.getSimpleName();

	/**
	 * Package-private so PayPalInitTask can disable, clear and re-enable it.
	 */
	RadioGroup paymentTypeGroup;

	private RadioButton creditCardButton, payPalButton, operatorButton, klarnaButton, qiwiButton;

	public SelectPaymentTypeDialog() {

		// The buttons exist only after createContentView has run, and the removals below depend on
		// that.
		super(ScreenManager.getInstance().getContext(), new LayoutParams(DensityUtil.dpToPx(300), LayoutParams.WRAP_CONTENT));

		if (!AppSession.getInstance().getBoolean("IS_PAYPAL_ACCEPTED")) {
			paymentTypeGroup.removeView(payPalButton);
		}

		// The operator button stays only when the session has a non-blank operator name and an
		// operator source. createContentView builds the button only when the name is non-blank.
		if (StringUtils.isBlank(AppSession.getInstance().getString("MOBILE_OPERATOR_NAME"))
				|| AppSession.getInstance().getOperatorSource() == null) {
			paymentTypeGroup.removeView(operatorButton);
		}

		List fundSources = AppSession.getInstance().getFundSources();
		// The card entry is hidden on a first visit, and also when the saved source list is null
		// or empty.
		if (AppSession.getInstance().getBoolean("IS_FIRST_TIME") || (fundSources == null || fundSources.isEmpty())) {
			paymentTypeGroup.removeView(creditCardButton);
		}

		if (!AppSession.getInstance().getBoolean("IS_KLARNA_ACCEPTED")) {
			paymentTypeGroup.removeView(klarnaButton);
		}

		if (!AppSession.getInstance().getBoolean("IS_QIWI_ACCEPTED")) {
			paymentTypeGroup.removeView(qiwiButton);
		}

		paymentTypeGroup.setOnCheckedChangeListener(new PaymentTypeCheckedListener(this));
	}

	@Override
	protected final String getDialogTag() {
		return "SelectPaymentTypeDialog";
	}

	/**
	 * CheckoutActivity calls this once PayPal's app approved: the dialog closes into the given screen.
	 */
	public final void updateState(int screen) {
		dismissWithResult(screen);
	}

	@Override
	protected final View createContentView() {
		LinearLayout mainPanel = new LinearLayout(getContext());
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		mainPanel.setBackgroundColor(0xFFEEEEEE);

		mainPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView tv = new TextView(getContext());
		tv.setText(ResourceHelper.getString(R.string.select_payment_type));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(0xFF221F1F);
		final int padding = DensityUtil.dpToPx(10);
		tv.setPadding(padding, padding, padding, padding);
		tv.setSingleLine();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		if (AppSession.getInstance().isRightToLeft()) {
			layoutParams.gravity = Gravity.RIGHT;
		}

		mainPanel.addView(tv, layoutParams);
		mainPanel.addView(new DividerView(getContext(), false));

		paymentTypeGroup = new RadioGroup(getContext());
		final int groupPadding = DensityUtil.dpToPx(40);
		// 40dp of padding on every side of the group.
		paymentTypeGroup.setPadding(groupPadding, groupPadding, groupPadding, groupPadding);
		LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		groupParams.gravity = Gravity.CENTER_HORIZONTAL;
		mainPanel.addView(paymentTypeGroup, groupParams);

		// The order of the children sets the order on screen: Klarna, Qiwi, card, PayPal, then
		// operator.
		klarnaButton = new RadioButton(getContext());
		klarnaButton.setText(ResourceHelper.getString(R.string.klarna));
		klarnaButton.setTextColor(0xFF221F1F);
		klarnaButton.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
		// Ids 90 to 94 must stay in step with the switch in PaymentTypeCheckedListener.
		klarnaButton.setId(93);
		// Attach the text to the right of the radio button
		klarnaButton.setPadding(DensityUtil.dpToPx(70), 0, 0, 0);
		klarnaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		paymentTypeGroup.addView(klarnaButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		qiwiButton = new RadioButton(getContext());
		qiwiButton.setText("Qiwi");
		qiwiButton.setTextColor(0xFF221F1F);
		qiwiButton.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
		qiwiButton.setId(94);
		// Attach the text to the right of the radio button
		qiwiButton.setPadding(DensityUtil.dpToPx(70), 0, 0, 0);
		qiwiButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		paymentTypeGroup.addView(qiwiButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		creditCardButton = new RadioButton(getContext());
		creditCardButton.setText(ResourceHelper.getString(R.string.add_credit_card));
		creditCardButton.setTextColor(0xFF221F1F);
		creditCardButton.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
		creditCardButton.setId(90);
		// Attach the text to the right of the radio button
		creditCardButton.setPadding(DensityUtil.dpToPx(70), 0, 0, 0);
		creditCardButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		paymentTypeGroup.addView(creditCardButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		payPalButton = new RadioButton(getContext());
		payPalButton.setText(ResourceHelper.getString(R.string.add_paypal));
		payPalButton.setTextColor(0xFF221F1F);
		payPalButton.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
		payPalButton.setId(91);
		// Attach the text to the right of the radio button
		payPalButton.setPadding(DensityUtil.dpToPx(70), 0, 0, 0);
		payPalButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		paymentTypeGroup.addView(payPalButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		String operator = AppSession.getInstance().getString("MOBILE_OPERATOR_NAME");
		// Without an operator name no operator button is made, and operatorButton stays null.
		if (!StringUtils.isBlank(operator)) {
			operatorButton = new RadioButton(getContext());
			operatorButton.setText(operator + " ");
			operatorButton.setTextColor(0xFF221F1F);
			operatorButton.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
			operatorButton.setId(92);
			// Attach the text to the right of the radio button
			operatorButton.setPadding(DensityUtil.dpToPx(70), 0, 0, 0);
			operatorButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

			paymentTypeGroup.addView(operatorButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		return mainPanel;
	}
}
