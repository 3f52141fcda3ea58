package com.elnerio.android.lib.ui.dialog;

import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.billing.dialog.BaseBillingDialog;
import com.elnerio.android.lib.billing.dialog.FooterView;
import com.elnerio.android.lib.billing.dialog.LogoView;
import com.elnerio.android.lib.card.ActivityTracker;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ProcessingTask;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.request.AddPinCodeToDeviceRequest;
import com.elnerio.android.lib.ui.widget.BrandedButton;
import com.elnerio.android.lib.ui.widget.DividerView;

/**
 * Screen 3: the user sets a 4-digit PIN (typed twice) for the device. The server keeps it with the
 * remembered details (AddPinCodeToDeviceRequest); then IS_PIN_SET is on and the flow closes.
 */
public final class CardDialog extends BaseBillingDialog implements View.OnClickListener {

	EditText pinField;
	EditText confirmField;
	BrandedButton saveButton;

	public CardDialog() {
		super(ScreenManager.getInstance().getContext(), new LinearLayout.LayoutParams(DensityUtil.dpToPx(290), LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected String getDialogTag() {
		return "CardDialog";
	}

	public final void refreshState() {
		pinField.setText("");
		confirmField.setText("");
		saveButton.setEnabled(true);
	}

	@Override
	protected View createContentView() {
		LinearLayout contentView = new LinearLayout(getContext());
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(0xffeeeeee);
		contentView.addView(new LogoView(getContext()));
		contentView.addView(new DividerView(getContext(), true));
		int padding = DensityUtil.dpToPx(10);
		LinearLayout form = new LinearLayout(getContext());
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(padding, padding, padding, padding);
		contentView.addView(form, -1, -2);
		TextView title = new TextView(getContext());
		title.setText(ResourceHelper.getString(R.string.set_pin_title));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(0xff221f1f);
		form.addView(title, -1, -2);
		pinField = newPinField(form, R.string.pin_hint);
		confirmField = newPinField(form, R.string.confirm_pin_hint);
		saveButton = new BrandedButton(getContext());
		saveButton.setText(ResourceHelper.getString(R.string.save_pin));
		saveButton.setOnClickListener(this);
		form.addView(saveButton, -1, -2);
		contentView.addView(new FooterView(getContext(), true), new LinearLayout.LayoutParams(-1, -2));
		return contentView;
	}

	private EditText newPinField(LinearLayout form, int hintId) {
		EditText field = new EditText(getContext());
		field.setHint(ResourceHelper.getString(hintId));
		field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		form.addView(field, -1, -2);
		return field;
	}

	@Override
	public void onClick(View view) {
		ActivityTracker.trackEvent(getDialogTag(), "btn_Save_Pin");
		final String pin = pinField.getText().toString();
		if (!pin.matches("\\d{4}")) {
			ScreenManager.getInstance().showError(ResourceHelper.getString(R.string.invalid_pin));
			return;
		}
		if (!pin.equals(confirmField.getText().toString())) {
			ScreenManager.getInstance().showError(ResourceHelper.getString(R.string.pin_mismatch));
			return;
		}
		new ProcessingTask(getContext()) {
			@Override
			protected Object runTask(Object... params) throws ApiException {
				return new AddPinCodeToDeviceRequest(context, pin).execute();
			}

			@Override
			protected void onError() {
				saveButton.setEnabled(true);
				ScreenManager.getInstance().showError(error.getMessage());
			}

			@Override
			protected void onSuccess(Object response) {
				AppSession.getInstance().put("IS_PIN_SET", true);
				dismissAndReset();
			}

			@Override
			protected void onPreExecute() {
				saveButton.setEnabled(false);
				super.onPreExecute();
			}
		}.execute();
	}
}
