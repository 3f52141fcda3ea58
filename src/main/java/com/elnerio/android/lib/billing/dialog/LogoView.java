/*
 * Builds a horizontal row that holds the checkout_logo drawable at a fixed 120 by 30 dp, centered
 * vertically, with 10dp of padding.
 */
package com.elnerio.android.lib.billing.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.card.DensityUtil;

/**
 * The checkout logo at the top of a dialog, 10dp from each edge.
 */
public final class LogoView extends LinearLayout {

	public LogoView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = DensityUtil.dpToPx(10);
		setPadding(padding, padding, padding, padding);

		ImageView logo = new ImageView(context);
		logo.setImageResource(R.drawable.checkout_logo);
		// The image is scaled into this fixed box and keeps its aspect ratio, which is ImageView's
		// default.
		addView(logo, DensityUtil.dpToPx(120), DensityUtil.dpToPx(30));
	}
}
