/*
 * Shows a Qiwi payment page in an embedded WebView with a Close button underneath.
 * createContentView builds a 360dp-high WebView with JavaScript and zoom enabled and hands
 * navigation to QiwiWebViewClient, which watches for the result URLs. The constructor then loads
 * the given URL.
 */
package com.elnerio.android.lib.billing.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.ui.widget.BrandedButton;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;

public final class QiwiWebPayDialog extends BaseBillingDialog {

	private WebView webView;
	public QiwiWebPayDialog(String url) {
		super(ScreenManager.getInstance().getContext(), new LinearLayout.LayoutParams(DensityUtil.dpToPx(290), LayoutParams.WRAP_CONTENT));
		// Every occurrence of "external" is replaced by "iframe" before loading, so a path such as
		// /external/pay becomes /iframe/pay.
		url = url.replace("external", "iframe");
		// webView is assigned in createContentView, so loading here relies on the view being built
		// during the super call.
		webView.loadUrl(url);
	}

	@Override
	protected String getDialogTag() {
		return "QiwiWebPayDialog";
	}

	@Override
	protected View createContentView() {
		LinearLayout contentView = new LinearLayout(getContext());
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(0xffeeeeee);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// The cast requires ScreenManager's context to be an Activity, since the client shows its
		// progress dialog and toasts on it.
		Activity activity = (Activity) ScreenManager.getInstance().getContext();
		webView.setWebViewClient(new QiwiWebViewClient(this, activity));

		contentView.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(360)));

		BrandedButton submitButton = new BrandedButton(getContext());
		submitButton.setText(ResourceHelper.getString(R.string.close));
		submitButton.setOnClickListener(new QiwiWebPayCloseListener(this));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int margin = DensityUtil.dpToPx(5);
		layoutParams.setMargins(margin, margin, margin, margin);

		contentView.addView(submitButton, layoutParams);
		return contentView;
	}
}
