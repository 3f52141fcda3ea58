/*
 * Builds a vertical footer: an optional divider, then a centered 11sp grey note from the
 * billing_footer string with 5dp of padding on each side. FormDialog adds it below every form with
 * the divider turned on.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.ui.widget.DividerView;

/**
 * The secure-payment note at the bottom of a dialog, with a divider line above it when asked.
 */
public final class FooterView extends LinearLayout {

	public FooterView(Context context, boolean divider) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		if (divider) {
			addView(new DividerView(context, true));
		}
		TextView text = new TextView(context);
		text.setText(ResourceHelper.getString(R.string.billing_footer));
		// An opaque grey in ARGB form; the leading ff is full alpha.
		text.setTextColor(0xff656565);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = DensityUtil.dpToPx(5);
		text.setPadding(padding, padding, padding, padding);
		// The full width lets the centered gravity center the text across the whole dialog.
		addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
}
