/*
 * Recognises CardType.JCB when the first four characters read as 3528–3589, so "3528" matches
 * while "3527" and the three-character "352" return null; valid numbers have 16 characters and a
 * 3-character CVV.
 */
package com.elnerio.android.lib.card;

import com.elnerio.android.lib.model.CardType;

final class JcbDetector implements CardTypeDetector {

    @Override
    public final CardType detectType(String cardNumber) {
        CardType cardType = null;
        if (cardNumber.length() > 3 && cardNumber.startsWith("35")) {
            int prefix = Integer.parseInt(cardNumber.substring(0, 4));
            if (prefix >= 3528 && prefix <= 3589) {
                cardType = CardType.JCB;
            }
        }
        return cardType;
    }

    @Override
    public final boolean isValidLength(String cardNumber) {
        return cardNumber.length() == 16;
    }

    @Override
    public final boolean isValidCvvLength(String cvv) {
        return cvv.length() == 3;
    }

}
