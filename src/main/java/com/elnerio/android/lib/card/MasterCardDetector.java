/*
 * Recognises CardType.MasterCard from a two-digit prefix of 51–55 ("50", "56" and "5" alone give
 * null) and requires a 3-character CVV.
 */
package com.elnerio.android.lib.card;

import com.elnerio.android.lib.model.CardType;

final class MasterCardDetector implements CardTypeDetector {

    @Override
    public final CardType detectType(String cardNumber) {
        CardType result = null;
        if (cardNumber.length() > 1 && cardNumber.startsWith("5")) {
            int prefix = Integer.parseInt(cardNumber.substring(0, 2));
            if (prefix >= 51 && prefix <= 55) {
                result = CardType.MasterCard;
            }
        }
        return result;
    }

    @Override
    public final boolean isValidLength(String cardNumber) {
        // 8 and 9 are accepted besides 16, matching CardValidator, which names unmatched 8- or
        // 9-character numbers MasterCard and skips their checksum.
        return (cardNumber.length() == 16 || cardNumber.length() == 8 || cardNumber.length() == 9);
    }

    @Override
    public final boolean isValidCvvLength(String cvv) {
        return cvv.length() == 3;
    }

}
