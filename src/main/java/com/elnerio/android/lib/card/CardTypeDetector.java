package com.elnerio.android.lib.card;

import com.elnerio.android.lib.model.CardType;

/**
 * Interface that includes all methods one must override to detect Card Type.
 */
public interface CardTypeDetector {
    /**
     * Returns null when the number does not carry this type's prefix.
     */
    CardType detectType(String cardNumber);
    boolean isValidLength(String cardNumber);
    boolean isValidCvvLength(String cvv);
}
