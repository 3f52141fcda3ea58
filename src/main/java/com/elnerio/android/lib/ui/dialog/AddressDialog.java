package com.elnerio.android.lib.ui.dialog;

import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.PaymentResult;
import com.elnerio.android.lib.request.ApiRequest;
import com.elnerio.android.lib.request.DoPayRequest;
import com.elnerio.android.lib.ui.widget.BrandedButton;
import com.elnerio.android.lib.ui.widget.DividerView;

/**
 * Screen 7: pays with an approved (remembered) source after the user types the device's PIN.
 * DoPayRequest sends the PIN's hash; the server refuses a wrong one, which is shown and cleared.
 * A payment leads to screen 5.
 */
public final class AddressDialog extends BaseBillingDialog implements View.OnClickListener {

	private TextView fundSourceText;
	EditText pinField;
	BrandedButton payButton;
	private FundSource fundSource;

	public AddressDialog() {
		super(ScreenManager.getInstance().getContext(), new LinearLayout.LayoutParams(DensityUtil.dpToPx(290), LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected String getDialogTag() {
		return "AddressDialog";
	}

	public final void refreshState() {
		fundSource = (FundSource) AppSession.getInstance().get("SELECTED_FUND_SOURCE");
		fundSourceText.setText(fundSource.getDisplayName());
		pinField.setText("");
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
		title.setText(ResourceHelper.getString(R.string.enter_pin_title));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(0xff221f1f);
		form.addView(title, -1, -2);
		fundSourceText = new TextView(getContext());
		fundSourceText.setTextColor(0xff221f1f);
		fundSourceText.setGravity(Gravity.CENTER_HORIZONTAL);
		fundSourceText.setPadding(0, padding, 0, padding);
		form.addView(fundSourceText, -1, -2);
		pinField = new EditText(getContext());
		pinField.setHint(ResourceHelper.getString(R.string.pin_hint));
		pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		form.addView(pinField, -1, -2);
		payButton = new BrandedButton(getContext());
		payButton.setText(ResourceHelper.getString(R.string.pay_now));
		payButton.setOnClickListener(this);
		form.addView(payButton, -1, -2);
		contentView.addView(new FooterView(getContext(), true), new LinearLayout.LayoutParams(-1, -2));
		return contentView;
	}

	@Override
	public void onClick(View view) {
		ActivityTracker.trackEvent(getDialogTag(), "btn_Pay");
		AppSession session = AppSession.getInstance();
		ApiRequest request = new DoPayRequest(getContext(), pinField.getText().toString(), session.getDouble("PAY_AMOUNT"),
				session.getString("CURRENCY_CODE"), fundSource.getFundSourceId(), session.getString("TRX_GUID"));
		new ProcessingTask(getContext(), ResourceHelper.getString(R.string.connecting)) {
			@Override
			protected Object runTask(Object... params) throws ApiException {
				return ((ApiRequest) params[0]).execute();
			}

			@Override
			protected void onError() {
				pinField.setText("");
				payButton.setEnabled(true);
				ScreenManager.getInstance().showError(error.getMessage());
			}

			@Override
			protected void onSuccess(Object result) {
				AppSession.getInstance().setPaymentResult((PaymentResult) result);
				dismissWithResult(5);
			}

			@Override
			protected void onPreExecute() {
				payButton.setEnabled(false);
				super.onPreExecute();
			}
		}.execute(request);
	}
}
