/*
 * Rounded-rectangle button background that swaps between three vertical gradients by view state:
 * pressed, enabled and a fallback for everything else. Each gradient's high byte sets alpha, so
 * all three are partly transparent over whatever lies behind.
 */
package com.elnerio.android.lib.ui.widget;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elnerio.android.lib.card.DensityUtil;

public final class PrimaryButtonDrawable extends StateListDrawable
{

    protected GradientDrawable pressedGradient;
    protected GradientDrawable enabledGradient;
    protected GradientDrawable defaultGradient;

    public PrimaryButtonDrawable()
    {
        super();
        pressedGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x44B0B99D,
                                               0x44717A5E});

        pressedGradient.setShape(GradientDrawable.RECTANGLE);
        // The 5dp corner radius is converted to pixels, so the rounding looks the same at every
        // density.
        pressedGradient.setCornerRadius(DensityUtil.dpToPx(5));

        enabledGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xCC90B4FC,
                                               0xCC44629E});

        enabledGradient.setShape(GradientDrawable.RECTANGLE);
        enabledGradient.setCornerRadius(DensityUtil.dpToPx(5));

        defaultGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x608AC801,
                                               0x604C6D01});

        defaultGradient.setShape(GradientDrawable.RECTANGLE);
        defaultGradient.setCornerRadius(DensityUtil.dpToPx(5));

        // StateListDrawable uses the first entry whose states match, in the order they are added.
        // A pressed button is also enabled, so the pressed entry must come before the enabled one
        // or it would never show.
        this.addState(new int[]{android.R.attr.state_pressed}, pressedGradient);
        this.addState(new int[]{android.R.attr.state_enabled}, enabledGradient);
        // The empty state set matches any state, so it must stay last. It catches disabled
        // buttons.
        this.addState(new int[]{}, defaultGradient);
    }

}
