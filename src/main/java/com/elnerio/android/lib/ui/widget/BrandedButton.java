/*
 * Button with white, bold, centered 17sp text over a SecondaryButtonDrawable, whose background
 * changes with the pressed and enabled states.
 */
package com.elnerio.android.lib.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

public final class BrandedButton extends Button
{

    public BrandedButton(Context context)
    {
        super(context);

        setTextColor(0xFFFFFFFF);
        setBackgroundDrawable(new SecondaryButtonDrawable());
        // Scaled-pixel units make the text follow the user's font size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
    }

}
