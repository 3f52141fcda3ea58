/*
 * Rounded-rectangle button background picking one of three vertical gradients by view state:
 * pressed, enabled, or a fallback for all other states. The pressed and enabled gradients are
 * fully opaque, while the fallback is translucent and matches PrimaryButtonDrawable's fallback.
 * BrandedButton uses this drawable as its background.
 */
package com.elnerio.android.lib.ui.widget;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elnerio.android.lib.card.DensityUtil;

public final class SecondaryButtonDrawable extends StateListDrawable
{

    protected GradientDrawable pressedGradient;
    protected GradientDrawable enabledGradient;
    protected GradientDrawable defaultGradient;

    public SecondaryButtonDrawable()
    {
        super();
        pressedGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFBEE504,
                                               0xFF8DA904});

        pressedGradient.setShape(GradientDrawable.RECTANGLE);
        // The radius is 5dp converted to pixels for the current screen density.
        pressedGradient.setCornerRadius(DensityUtil.dpToPx(5));

        enabledGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF8AC801,
                                               0xFF4C6D01});

        enabledGradient.setShape(GradientDrawable.RECTANGLE);
        enabledGradient.setCornerRadius(DensityUtil.dpToPx(5));

        defaultGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x608AC801,
                                               0x604C6D01});

        defaultGradient.setShape(GradientDrawable.RECTANGLE);
        defaultGradient.setCornerRadius(DensityUtil.dpToPx(5));

        // Entries are matched in the order added, so pressed precedes enabled. Otherwise a pressed
        // button, which is also enabled, would keep the enabled look.
        this.addState(new int[]{android.R.attr.state_pressed}, pressedGradient);
        this.addState(new int[]{android.R.attr.state_enabled}, enabledGradient);
        // The empty state set matches anything and serves as the last fallback, for example for a
        // disabled button.
        this.addState(new int[]{}, defaultGradient);
    }

}
