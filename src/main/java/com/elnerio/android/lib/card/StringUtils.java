/*
 * Provides null-tolerant checks for empty and blank strings, and formats amounts to two decimals.
 */
package com.elnerio.android.lib.card;

import java.text.NumberFormat;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isBlank(String value) {
        // Unlike isEmpty, this treats text of only spaces as blank.
        return value == null || value.trim().length() == 0;
    }

    /** Two decimals in the default locale. */
    public static String formatAmount(double amount) {
        // Separators follow the default locale: 1234.5 gives 1,234.50 in English and 1.234,50 in
        // German. Rounding is half-even, so 0.125 gives 0.12.
        NumberFormat format = NumberFormat.getInstance();
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        return format.format(amount);
    }
}
