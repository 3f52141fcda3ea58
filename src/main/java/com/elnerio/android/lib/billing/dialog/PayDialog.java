/*
 * Shows the pay step of the billing flow: a fixed-width dialog with a header logo, a "pay with"
 * label, the chosen fund source's logo and text, a pay button and a button for picking another
 * source. createContentView builds the views and keeps the widgets in fields. refreshState then
 * reads the amount, currency, transaction GUID and selected fund source from AppSession, fills
 * those widgets and attaches the click listeners, so it must run after the views exist. A pay
 * click does one of three things: it closes the dialog with a result code, starts TokenTask for a
 * Qiwi source, or builds an ApiRequest for the source type and hands it to PaymentTask.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.request.AddUserAndCreditCardAndPayRequest;
import com.elnerio.android.lib.request.AddUserAndCreditCardAndSubscriptionRequest;
import com.elnerio.android.lib.request.ApiRequest;
import com.elnerio.android.lib.request.CreditCardPayment;
import com.elnerio.android.lib.request.DoPayRequest;
import com.elnerio.android.lib.request.GetPaymentStatusRequest;
import com.elnerio.android.lib.ui.widget.BrandedButton;
import com.elnerio.android.lib.ui.widget.PrimaryButtonDrawable;
import com.elnerio.android.lib.ui.widget.DividerView;
import com.elnerio.android.lib.model.CarrierBillingFundSource;
import com.elnerio.android.lib.model.CreditCardDetails;
import com.elnerio.android.lib.model.CreditCardFundSource;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.model.QiwiFundSource;
import com.elnerio.android.lib.card.ActivityTracker;
import com.elnerio.android.lib.card.CryptoHelper;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.card.StringUtils;

import java.util.List;
import java.util.UUID;

public class PayDialog extends BaseBillingDialog implements OnClickListener {

	/**
	 * Also used by PaymentTask as the tag for its log lines.
	 */
	static final String TAG = PayDialog.class.getSimpleName();

	private double amount;

	private String currency;

	/**
	 * Stored in AppSession under TRX_GUID and reused rather than regenerated, so every request and
	 * the SMS body built in onClick carry the same id.
	 */
	private String transactionGuid;

	private LinearLayout.LayoutParams payButtonParams;

	/**
	 * Read from AppSession in refreshState. When it is null, refreshState fills no widgets and
	 * attaches no listeners.
	 */
	private List fundSources;

	/**
	 * Cached by refreshState. onClick reads the status from this field, even though it also looks
	 * up the session's selection itself.
	 */
	private FundSource fundSource;

	private TextView fundSourceText;

	private ImageView logoView;

	private TextView payWithLabel;

	/**
	 * Package-visible so PaymentTask can disable it while a request runs and re-enable it
	 * afterwards.
	 */
	BrandedButton payButton;

	private ImageButton otherButton;

	/**
	 * The width is fixed at 290dp and the height wraps the content. The context comes from
	 * ScreenManager rather than a caller.
	 */
	public PayDialog() {
		super(ScreenManager.getInstance().getContext(), new LinearLayout.LayoutParams(DensityUtil.dpToPx(290), LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected final String getDialogTag() {
		return "PayDialog";
	}

	/**
	 * Dereferences payButton, payWithLabel, logoView, fundSourceText and otherButton, so
	 * createContentView must have set them first. With a null fund-source list neither button gets
	 * a listener.
	 */
	public final void refreshState() {
		amount = AppSession.getInstance().getDouble("PAY_AMOUNT");
		currency = AppSession.getInstance().getString("CURRENCY_CODE");
		// A GUID is created only when none is stored. For example, a second refreshState after a
		// failed payment keeps the first id.
		if (StringUtils.isEmpty(AppSession.getInstance().getString("TRX_GUID"))) {
			AppSession.getInstance().put("TRX_GUID", UUID.randomUUID().toString());
		}
		transactionGuid = AppSession.getInstance().getString("TRX_GUID");
		fundSources = AppSession.getInstance().getFundSources();
		if (fundSources != null) {
			// A session value that is not a FundSource is skipped, and the fundSource field keeps
			// whatever it held before.
			Object obj = AppSession.getInstance().get("SELECTED_FUND_SOURCE");
			if (obj != null) {
				if (obj instanceof FundSource) {
					fundSource = (FundSource) obj;
					// An approved source with a PIN required shows Next, because onClick then
					// closes with result 7 instead of paying. The donate texts apply only when
					// this case does not hold.
					if (fundSource.getStatus() == FundSourceStatus.APPROVED && AppSession.getInstance().getBoolean("IS_PIN_REQUIRED")) {
						payButton.setText(ResourceHelper.getString(R.string.next_button));
					} else if (AppSession.getInstance().getBoolean("DONATE_TEXT")) {
						payButton.setText(ResourceHelper.getString(R.string.donate));
						payWithLabel.setText(ResourceHelper.getString(R.string.donate_with));
					}
					if (fundSource instanceof PayPalFundSource || fundSource instanceof QiwiFundSource) {
						logoView.setImageBitmap(ResourceHelper.getBitmap(fundSource.getLogoResId()));
						fundSourceText.setText(fundSource.getDisplayName());
					} else if (fundSource instanceof CreditCardFundSource) {
						logoView.setImageBitmap(ResourceHelper.getBitmap(fundSource.getLogoResId()));
						String last4 = ((CreditCardFundSource) fundSource).getLastDigits();
						// The card is shown as asterisks plus its last digits; last digits 1234
						// give "**** 1234 ".
						fundSourceText.setText("**** " + last4 + " ");
					} else if (fundSource instanceof CarrierBillingFundSource) {
						CarrierBillingFundSource carrierBillingFundSource = (CarrierBillingFundSource) fundSource;
						logoView.setImageBitmap(carrierBillingFundSource.getLogo());
						// Builds prefix string, then the operator name from the session, then
						// suffix string, concatenated with no spaces added.
						fundSourceText.setText(ResourceHelper.getString(R.string.carrier_billing_pay_prefix) + AppSession.getInstance().getString("MOBILE_OPERATOR_NAME")
								+ ResourceHelper.getString(R.string.carrier_billing_pay_suffix));
					}
				}
			}
			// The other-source button only works when sources exist and the selection is not
			// PENDING. Otherwise it becomes INVISIBLE, which still keeps its space in the layout,
			// unlike GONE.
			if (!fundSources.isEmpty() && fundSource.getStatus() != FundSourceStatus.PENDING) {
				otherButton.setOnClickListener(this);
			} else {
				otherButton.setVisibility(View.INVISIBLE);
			}
			payButton.setOnClickListener(this);
		}
	}

	@Override
	protected final View createContentView() {
		Context context = getContext();

		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(0xffeeeeee);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// header
		LinearLayout headerLayout = new LinearLayout(getContext());
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentView.addView(headerLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerLayout.addView(new LogoView(getContext()), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F));

		int padding = DensityUtil.dpToPx(10);

		contentView.addView(new DividerView(getContext(), true));

		RelativeLayout linearLayout2 = new RelativeLayout(getContext());
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(DensityUtil.dpToPx(10), DensityUtil.dpToPx(5), DensityUtil.dpToPx(10), 0);
		contentView.addView(linearLayout2, layoutParams2);
		otherButton = new ImageButton(getContext());
		// onClick dispatches on id 10 for this button.
		otherButton.setId(10);
		otherButton.setBackgroundDrawable(new PrimaryButtonDrawable());
		int width = DensityUtil.dpToPx(39), height = DensityUtil.dpToPx(37);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		linearLayout2.addView(otherButton, layoutParams);
		payWithLabel = new TextView(getContext());
		payWithLabel.setText(ResourceHelper.getString(R.string.pay_with));
		payWithLabel.setTypeface(Typeface.DEFAULT);
		payWithLabel.setTextColor(0xff221f1f);
		payWithLabel.setPadding(padding, 0, padding, 0);
		payWithLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin = DensityUtil.dpToPx(10);
		linearLayout2.addView(payWithLabel, layoutParams);

		logoView = new ImageView(getContext());
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff29a8dc, 0xff29a8dc });
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadius(12);
		logoView.setBackgroundDrawable(gradientDrawable);
		padding = DensityUtil.dpToPx(1);
		logoView.setPadding(padding, padding, padding, padding);
		// width and height are reassigned here for the 197 by 123 dp logo box.
		layoutParams2 = new LinearLayout.LayoutParams(width = DensityUtil.dpToPx(197), height = DensityUtil.dpToPx(123));
		layoutParams2.topMargin = DensityUtil.dpToPx(10);
		layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
		contentView.addView(logoView, layoutParams2);

		fundSourceText = new TextView(getContext());
		fundSourceText.setTypeface(Typeface.DEFAULT);
		fundSourceText.setTextColor(0xff221f1f);
		fundSourceText.setGravity(Gravity.CENTER_HORIZONTAL);
		// The inline assignment runs first, so all four sides get 10dp rather than the 1dp padding
		// set just above.
		fundSourceText.setPadding(padding = DensityUtil.dpToPx(10), padding, padding, padding);
		contentView.addView(fundSourceText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		payButton = new BrandedButton(getContext());
		payButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int margin = DensityUtil.dpToPx(10);
		// Raw pixels, unlike the side margins, which are converted from dp.
		int marginHeight = 3;
		payButtonParams.setMargins(margin, marginHeight, margin, marginHeight);
		payButton.setText(ResourceHelper.getString(R.string.pay_now));
		// onClick dispatches on id 11 for pay clicks.
		payButton.setId(11);
		contentView.addView(payButton, payButtonParams);

		contentView.addView(new FooterView(getContext(), true), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return contentView;
	}

	@Override
	public void onBackPressed() {
		if (otherButton.getVisibility() == View.VISIBLE) {
			dismissAndReset();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case 11:
			ActivityTracker.trackEvent("PayDialog", "btn_Pay");
			// Reads the selection fresh from the session. A Qiwi source returns early into
			// TokenTask, skipping the key lookup and request building.
			FundSource fundSource = (FundSource) AppSession.getInstance().get("SELECTED_FUND_SOURCE");
			CreditCardDetails creditCardDetails = null;
			CarrierBillingFundSource carrierBillingFundSource = null;
			if (fundSource instanceof CreditCardDetails) {
				creditCardDetails = (CreditCardDetails) fundSource;
			} else if (fundSource instanceof CarrierBillingFundSource) {
				carrierBillingFundSource = (CarrierBillingFundSource) fundSource;
			} else if (fundSource instanceof QiwiFundSource) {
				new TokenTask(this, getContext()).execute();
				return;
			}

			// Whether this stored key is empty decides below whether a card payment uses
			// CreditCardPayment or one of the user-creating requests.
			String symmetricKey = CryptoHelper.getSecureValue(this.getContext(), CryptoHelper.PREFERENCES_NAME, "SYMMETRIC_KEY");
			// Checks the same condition that made refreshState show Next: an approved source with
			// a PIN required closes with result 7 and sends nothing.
			if (this.fundSource.getStatus() == FundSourceStatus.APPROVED && AppSession.getInstance().getBoolean("IS_PIN_REQUIRED")) {
				dismissWithResult(7);
			} else {
				Context context = ScreenManager.getInstance().getContext();
				ApiRequest request;
				if (carrierBillingFundSource != null) {
					Context ctx = getContext();
					final String smsNumber = carrierBillingFundSource.getSmsNumber();
					final String smsText = carrierBillingFundSource.getSmsText();

					String deviceId = AppSession.getInstance().getDeviceId(ctx);
					try {
						StringBuilder smsBuilder = new StringBuilder();
						// The body is the SMS text, a space, the device id, then the app key and
						// transaction GUID, each preceded by "||". For example, text T, device D,
						// key K and guid G give "T D||K||G".
						smsBuilder.append(smsText).append(" ").append(deviceId);
						smsBuilder.append("||").append(AppSession.getInstance().getAppInfo().getAppKey()).append("||").append(transactionGuid);
						SmsManager.getDefault().sendTextMessage(smsNumber, null, smsBuilder.toString(), null, null);
					} catch (SecurityException ex) {
						// A missing SEND_SMS permission arrives as SecurityException. Either
						// failure is only shown, and execution still continues to the status
						// request below.
						ScreenManager.getInstance().showError(ResourceHelper.getString(R.string.missing_permission) + "SEND_SMS" + ResourceHelper.getString(R.string.missing_premission_instructions));
					} catch (Exception ex) {
						ScreenManager.getInstance().showError(ResourceHelper.getString(R.string.error_sms) + ex.getMessage());
					}
					// Carrier billing sends no payment call. It polls the payment status for the
					// same GUID that the SMS carried.
					request = new GetPaymentStatusRequest(ctx, transactionGuid);
				} else if (creditCardDetails != null) {

					// A non-empty key sends CreditCardPayment. Without a key, a session
					// subscription selects the subscription request, and otherwise the one-off pay
					// request is used.
					if (!StringUtils.isEmpty(symmetricKey)) {
						request = new CreditCardPayment(context, creditCardDetails, null, amount, currency, transactionGuid);
					} else if (AppSession.getInstance().getSubscription() != null) {
						request = new AddUserAndCreditCardAndSubscriptionRequest(context, creditCardDetails, amount, currency, transactionGuid);
					} else {
						//no subscription
						request = new AddUserAndCreditCardAndPayRequest(context, creditCardDetails, amount, currency, transactionGuid);
					}
				} else {
					//creditCardDetails is null
					request = new DoPayRequest(context, null, amount, currency, this.fundSource.getFundSourceId(), transactionGuid);
				}
				// PaymentTask runs the request and disables payButton until it succeeds or fails.
				new PaymentTask(this, getContext()).execute(new ApiRequest[] { request });
			}
			break;
		// The other-source button closes the dialog with result 6.
		case 10:
			ActivityTracker.trackEvent("PayDialog", "btn_Other");
			dismissWithResult(6);
			break;

		default:
			break;
		}
	}
}
