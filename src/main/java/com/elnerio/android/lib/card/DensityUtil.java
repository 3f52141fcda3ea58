/*
 * Converts dp to whole pixels with a density cached by init. Until init runs, the density is 1, so
 * dpToPx returns dp unchanged.
 */
package com.elnerio.android.lib.card;

import android.content.Context;

/**
 * Converts dp to pixels with the display density read in init.
 */
public final class DensityUtil {

    private static float density = 1f;

    private DensityUtil() {
    }

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, which
        // rounds to 5.
        return Math.round(dp * density);
    }
}
