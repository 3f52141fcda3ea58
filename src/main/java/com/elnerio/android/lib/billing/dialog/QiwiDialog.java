/*
 * Asks for the Qiwi account phone number before a Qiwi payment. The dialog is 300dp wide and shows
 * a logo, a divider, a label with the Qiwi logo, an instruction, a phone input and a Next button,
 * then the footer. The constructor pre-fills the input with the stored user phone number. The
 * input field is package-visible so QiwiDialogClickListener can check it, save it and close the
 * dialog.
 */
package com.elnerio.android.lib.billing.dialog;

import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.ui.widget.BrandedButton;
import com.elnerio.android.lib.ui.widget.DividerView;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.card.StringUtils;

public final class QiwiDialog extends BaseBillingDialog {

	EditText cellphoneInput;

	public QiwiDialog() {
		super(ScreenManager.getInstance().getContext(), new LinearLayout.LayoutParams(DensityUtil.dpToPx(300), LayoutParams.WRAP_CONTENT));
		// cellphoneInput is only assigned in createContentView, so this constructor body relies on
		// the view being built during the super call.
		String phoneNumber = AppSession.getInstance().getUserDetails().getPhoneNumber();
		// A missing or empty stored number leaves the field empty, so its hint shows.
		if (!StringUtils.isEmpty(phoneNumber)) {
			cellphoneInput.setText(phoneNumber);
		}
	}

	@Override
	protected String getDialogTag() {
		return "QiwiDialog";
	}

	@Override
	protected final View createContentView() {
		LinearLayout contentView = new LinearLayout(getContext());
		// Fills the parent and is centred, unlike PayDialog's content, which wraps.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		contentView.setLayoutParams(layoutParams);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		contentView.setBackgroundColor(0xffeeeeee);
		LogoView logoView = new LogoView(getContext());
		contentView.addView(logoView);
		contentView.addView(new DividerView(getContext(), true));
		// contentLayout
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtil.dpToPx(10);
		contentLayout.setPadding(padding, padding, padding, padding);
		contentView.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// "You have chosen to pay with"
		LinearLayout linearLayout1 = new LinearLayout(getContext());
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(linearLayout1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView payChoiceLabel = new TextView(getContext());
		payChoiceLabel.setText("You have chosen to pay with ");
		payChoiceLabel.setTextColor(0xff221f1f);
		payChoiceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		linearLayout1.addView(payChoiceLabel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageView qiwiLogo = new ImageView(getContext());
		qiwiLogo.setImageBitmap(ResourceHelper.getBitmap(R.drawable.qiwi_logo_s));
		// The Qiwi logo sits inline after the label at 60 by 30 dp.
		linearLayout1.addView(qiwiLogo, DensityUtil.dpToPx(60), DensityUtil.dpToPx(30));
		// "Please enter your cellphone number (Qiwi account number)
		TextView cellphoneNumberLabel = new TextView(getContext());
		cellphoneNumberLabel.setText("Please enter your cellphone number (Qiwi account number)");
		cellphoneNumberLabel.setTextColor(0xff221f1f);
		cellphoneNumberLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(0, DensityUtil.dpToPx(5), 0, DensityUtil.dpToPx(5));
		contentLayout.addView(cellphoneNumberLabel, layoutParams2);
		// cellphoneInput
		cellphoneInput = new EditText(getContext());
		cellphoneInput.setHint("Cellphone number");
		cellphoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		InputFilter[] inputFilters = new InputFilter[1];
		// Caps the input at 20 characters. The filter drops any characters typed or pasted past
		// that limit.
		inputFilters[0] = new InputFilter.LengthFilter(20);
		cellphoneInput.setFilters(inputFilters);
		// Brings up the phone keypad for the number.
		cellphoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		contentLayout.addView(cellphoneInput, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// nextButton
		BrandedButton nextButton = new BrandedButton(getContext());
		nextButton.setText(ResourceHelper.getString(R.string.next_button));
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams3.topMargin = DensityUtil.dpToPx(10);
		// The listener holds this dialog so it can read cellphoneInput and close the dialog with a
		// result.
		nextButton.setOnClickListener(new QiwiDialogClickListener(this));
		contentLayout.addView(nextButton, layoutParams3);
		// footer
		contentView.addView(new FooterView(getContext(), true), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return contentView;
	}
}
