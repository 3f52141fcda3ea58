/*
 * Recognises CardType.Diners from a 36 prefix or a three-digit 300–305 prefix, and requires 14
 * characters and a 3-character CVV.
 */
package com.elnerio.android.lib.card;

import com.elnerio.android.lib.model.CardType;

final class DinersDetector implements CardTypeDetector {

    @Override
    public final CardType detectType(String cardNumber) {
        CardType result = null;
        if (cardNumber.length() > 1 && cardNumber.startsWith("3")) {
            if (cardNumber.startsWith("36")) {
                result = CardType.Diners;
            } else {
                // "30" alone returns null until a third digit arrives; "305…" matches, while
                // "306…" and "31…" stay null. A non-digit third character makes Integer.parseInt
                // throw NumberFormatException.
                if (cardNumber.length() > 2 && cardNumber.startsWith("30")) {
                    int prefix = Integer.parseInt(cardNumber.substring(0, 3));
                    if (prefix >= 300 && prefix <= 305) {
                        result = CardType.Diners;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final boolean isValidLength(String cardNumber) {
        return cardNumber.length() == 14;
    }

    @Override
    public final boolean isValidCvvLength(String cvv) {
        return cvv.length() == 3;
    }

}
