/*
 * Recognises CardType.AmericanExpress from a 34 or 37 prefix and accepts only 15-character numbers
 * with a 4-character CVV.
 */
package com.elnerio.android.lib.card;

import com.elnerio.android.lib.model.CardType;

final class AmexDetector implements CardTypeDetector {

    @Override
    public final CardType detectType(String cardNumber) {
        CardType cardType = null;
        if (cardNumber.length() > 1 && (cardNumber.startsWith("34") || cardNumber.startsWith("37"))) {
            cardType = CardType.AmericanExpress;
        }
        // Null means no match, which makes CardValidator go on to the next detector.
        return cardType;
    }

    @Override
    public final boolean isValidLength(String cardNumber) {
        return cardNumber.length() == 15;
    }

    @Override
    public final boolean isValidCvvLength(String cvv) {
        return cvv.length() == 4;
    }

}
