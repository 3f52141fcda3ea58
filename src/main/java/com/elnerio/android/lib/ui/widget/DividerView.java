/*
 * Horizontal rule: a LinearLayout one pixel tall and as wide as its parent, filled with a solid
 * color, with optional 10dp side margins.
 */
package com.elnerio.android.lib.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.elnerio.android.lib.card.DensityUtil;

public final class DividerView extends LinearLayout
{

    public DividerView(final Context context, final boolean margin)
    {
        super(context);
        setBackgroundColor(0xFF656565);
        // Height 1 is a raw pixel, not dp, so the line stays one pixel thin at every screen
        // density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        if (margin)
        {
            // Margins are given in dp and converted to pixels, so a 10dp inset scales with
            // density.
            params.setMargins(DensityUtil.dpToPx(10), 0, DensityUtil.dpToPx(10), 0);
        }
        setLayoutParams(params);
    }

}
