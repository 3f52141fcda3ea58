/*
 * Recognises CardType.Discover by four prefix rules tried in order: 65, a three-digit 644–649,
 * 6011 and a six-digit 622126–622925. Each rule is checked only once enough characters are
 * present. A valid number has 16 characters and a 3-character CVV.
 */
package com.elnerio.android.lib.card;

import com.elnerio.android.lib.model.CardType;

final class DiscoverDetector implements CardTypeDetector {

    @Override
    public final CardType detectType(String cardNumber) {
        CardType result = null;
        int length = cardNumber.length();
        if (length > 1 && cardNumber.startsWith("6")) {
            if (cardNumber.startsWith("65")) {
                result = CardType.Discover;
            } else {
                if (length > 2) {
                    // A non-digit among the first three characters makes Integer.parseInt throw
                    // NumberFormatException.
                    int prefix = Integer.parseInt(cardNumber.substring(0, 3));
                    if (prefix >= 644 && prefix <= 649) {
                        result = CardType.Discover;
                    } else {
                        if (length > 3 && cardNumber.startsWith("6011")) {
                            result = CardType.Discover;
                        } else {
                            // Six digits are needed here, so "62212" returns null and "622126"
                            // matches; "622925" is the last match, and "622926" returns null.
                            if (length > 5) {
                                prefix = Integer.parseInt(cardNumber.substring(0, 6));
                                if (prefix >= 622126 && prefix <= 622925) {
                                    result = CardType.Discover;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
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
