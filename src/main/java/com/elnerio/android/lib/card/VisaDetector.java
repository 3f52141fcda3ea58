/*
 * Recognises CardType.VISA from a leading 4, so even "4" alone matches, and accepts 13- or
 * 16-character numbers with a 3-character CVV.
 */
package com.elnerio.android.lib.card;

import com.elnerio.android.lib.model.CardType;

final class VisaDetector implements CardTypeDetector {

    @Override
    public final CardType detectType(String cardNumber) {
        CardType result = null;
        if (cardNumber.length() > 0 && cardNumber.startsWith("4")) {
            result = CardType.VISA;
        }
        // CardValidator asks this detector fifth; null lets it try the JCB detector next.
        return result;
    }

    @Override
    public final boolean isValidLength(String cardNumber) {
        int length = cardNumber.length();
        return length == 13 || length == 16;
    }

    @Override
    public final boolean isValidCvvLength(String cvv) {
        return cvv.length() == 3;
    }

}
