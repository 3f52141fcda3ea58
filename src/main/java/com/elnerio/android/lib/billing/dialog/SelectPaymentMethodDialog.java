/*
 * Lists the user's funding sources as radio buttons, with a button to add a new source.
 * createContentView builds the panel and keeps the group, the scroll params and the add button in
 * fields. The constructor then fills the group from the session's list, placing a pending source
 * from SELECTED_FUND_SOURCE first. Ticking a source goes to FundSourceCheckedListener, which maps
 * the button id back to a list index; the add button goes to AddFundSourceClickListener.
 */
package com.elnerio.android.lib.billing.dialog;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.ui.widget.BrandedButton;
import com.elnerio.android.lib.ui.widget.DividerView;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.model.CreditCardDetails;
import com.elnerio.android.lib.model.CreditCardFundSource;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.PayPalFundSource;

import java.util.List;

public final class SelectPaymentMethodDialog extends BaseBillingDialog {

	/**
	 * Kept so the constructor can cap the scroll area's height once it knows how many sources
	 * there are.
	 */
	private LayoutParams scrollParams;

	private RadioGroup fundSourceGroup;

	/**
	 * Package-private so FundSourceCheckedListener can read the entry at a checked button's id;
	 * the list order matches the button ids.
	 */
	List fundSources;

	private BrandedButton addFundSourceButton;
	
	private CreditCardDetails creditCardSource;

	private PayPalFundSource payPalSource;

	public SelectPaymentMethodDialog() {

		super(ScreenManager.getInstance().getContext(), new LayoutParams(DensityUtil.dpToPx(295), LayoutParams.WRAP_CONTENT));

		// The add button, the group and the scroll params are assigned only in createContentView,
		// so it must have run before this line. These fields have no initializers, so the values
		// set during the super call are kept.
		addFundSourceButton.setOnClickListener(new AddFundSourceClickListener(this));
		fundSources = AppSession.getInstance().getFundSources();
		// A source chosen earlier that may not be in the list yet: either card details or a PayPal
		// source, which may still be pending.
		FundSource possiblePending = (FundSource) AppSession.getInstance().get("SELECTED_FUND_SOURCE");
		if (possiblePending instanceof CreditCardDetails) {
			creditCardSource = (CreditCardDetails) possiblePending;
		} else if (possiblePending instanceof PayPalFundSource) {
			payPalSource = (PayPalFundSource) possiblePending;
		}

		// Adding another source is allowed only when nothing is pending. Card details always count
		// as pending here; a PayPal source counts only when its status is PENDING.
		if (creditCardSource == null && (payPalSource == null || payPalSource.getStatus() != FundSourceStatus.PENDING)) {
			addFundSourceButton.setEnabled(true);

		} else {

			addFundSourceButton.setEnabled(false);
			// A leading PENDING entry is dropped before the pending source goes in at index 0, so
			// the list ends up with one pending entry rather than two.
			if (!fundSources.isEmpty() && ((FundSource) fundSources.get(0)).getStatus() == FundSourceStatus.PENDING) {
				fundSources.remove(0);
			}
			if (creditCardSource != null) {
				fundSources.add(0, creditCardSource);
			} else if (payPalSource != null && payPalSource.getStatus() == FundSourceStatus.PENDING) {
				fundSources.add(0, payPalSource);
			}

		}

		final int count = fundSources.size();

		// Four or more sources fix the scroll area at 230dp. For example, 3 sources keep
		// wrap-content height, while 4 sources scroll inside 230dp.
		if (count > 3) {
			scrollParams.height = DensityUtil.dpToPx(230);
		}

		RadioButton[] buttons = new RadioButton[count];
		FundSource fundSource;
		Bitmap logo;

		for (int i = 0; i < buttons.length; i++) {
			fundSource = (FundSource) fundSources.get(i);
			buttons[i] = new RadioButton(getContext());
			// Each logo is scaled to 64 by 40dp, so the rows line up whatever the bitmap's size.
			logo = ResourceHelper.getBitmap(fundSource.getLogoResId());
			Drawable drawable = new BitmapDrawable(Bitmap.createScaledBitmap(logo, DensityUtil.dpToPx(64), DensityUtil.dpToPx(40), true));
			buttons[i].setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			buttons[i].setCompoundDrawablePadding(DensityUtil.dpToPx(25));
			buttons[i].setPadding(DensityUtil.dpToPx(60), 0, 0, 0);
			buttons[i].setTextColor(0xFF221F1F);
			// The id equals the list index i, and FundSourceCheckedListener relies on this to look
			// up the source.
			buttons[i].setId(i);

			if (fundSource instanceof CreditCardFundSource) {
				CreditCardFundSource ccSource = (CreditCardFundSource) fundSource;
				// Shows the last digits, for example "**** 1234 ". markNotAccepted replaces this
				// text when the session does not hold the card's fund source id.
				buttons[i].setText("**** " + ccSource.getLastDigits() + " ");
				if (!AppSession.getInstance().hasFundSource(ccSource.getFundSourceId())) {
					markNotAccepted(buttons[i]);
				}

			} else if (fundSource instanceof PayPalFundSource) {
				buttons[i].setText(ResourceHelper.getString(R.string.add_paypal));
				if (!AppSession.getInstance().getBoolean("IS_PAYPAL_ACCEPTED")) {
					markNotAccepted(buttons[i]);
				}
			}

			buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			buttons[i].setTypeface(Typeface.DEFAULT);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = DensityUtil.dpToPx(10);

			// Inserting at index i keeps the group's child order the same as the list order.
			fundSourceGroup.addView(buttons[i], i, params);
		}

		fundSourceGroup.setOnCheckedChangeListener(new FundSourceCheckedListener(this));
	}

	/**
	 * Greys the text, swaps it for the not-accepted label and disables the button, so the source
	 * cannot be ticked.
	 */
	private static void markNotAccepted(RadioButton button) {
		button.setTextColor(0x66656565);
		button.setText(ResourceHelper.getString(R.string.fs_not_accepted));
		button.setEnabled(false);
	}
	
	@Override
	protected final String getDialogTag() {
		return "SelectPaymentMethodDialog";
	}

	@Override
	protected final View createContentView() {
		LinearLayout mainPanel = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mainPanel.setLayoutParams(params);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		mainPanel.setBackgroundColor(0xFFEEEEEE);
		mainPanel.setScrollbarFadingEnabled(true);
		mainPanel.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		final int padding = DensityUtil.dpToPx(10);

		TextView tv = new TextView(getContext());
		tv.setText(ResourceHelper.getString(R.string.select_payment_method_title));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setSingleLine();
		tv.setTextColor(0xFF221F1F);
		tv.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// In right-to-left sessions the title is aligned to the right.
		if (AppSession.getInstance().isRightToLeft()) {
			layoutParams.gravity = Gravity.RIGHT;
		}
		mainPanel.addView(tv, layoutParams);
		mainPanel.addView(new DividerView(getContext(), false));
		mainPanel.addView(new DividerView(getContext(), false));

		ScrollView scroll = new ScrollView(getContext());
		scroll.setScrollbarFadingEnabled(false);
		// Stored in a field; the constructor later changes only its height. The change takes
		// effect on layout because this same object is attached to the scroll view.
		scrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mainPanel.addView(scroll, scrollParams);

		fundSourceGroup = new RadioGroup(getContext());
		fundSourceGroup.setScrollbarFadingEnabled(true);
		fundSourceGroup.setPadding(DensityUtil.dpToPx(15), DensityUtil.dpToPx(10), DensityUtil.dpToPx(15), DensityUtil.dpToPx(20));
		LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		groupParams.gravity = Gravity.CENTER;
		scroll.addView(fundSourceGroup, groupParams);

		// Its click listener is attached in the constructor, not here.
		addFundSourceButton = new BrandedButton(getContext());
		addFundSourceButton.setText(ResourceHelper.getString(R.string.add_new_payment_method));
		LinearLayout.LayoutParams buttonParams;
		buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(3, 3, 3, 3);

		mainPanel.addView(addFundSourceButton, buttonParams);

		return mainPanel;
	}
}
