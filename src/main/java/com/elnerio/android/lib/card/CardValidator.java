/*
 * Names a card type by asking six detectors, and checks a number or CVV against the rules of a
 * given type. getCardType tries the detectors in a fixed order and returns the first non-null
 * answer, with a length-based fallback. isValid applies the length rule of the given type and then
 * a mod-10 checksum, while isValidCvv hands the CVV length check to the detector. The detectors
 * hold no state, so one static instance of each serves every call.
 */
package com.elnerio.android.lib.card;

import com.elnerio.android.lib.model.CardType;

/**
 * Use as a class utility to determine the card type and validate card data.
 */
public final class CardValidator {

    private static CardTypeDetector masterCardDetector = new MasterCardDetector();
    private static CardTypeDetector amexDetector = new AmexDetector();
    private static CardTypeDetector dinersDetector = new DinersDetector();
    private static CardTypeDetector discoverDetector = new DiscoverDetector();
    public static CardTypeDetector visaDetector = new VisaDetector();
    public static CardTypeDetector jcbDetector = new JcbDetector();

    /**
     * Tells which {@link CardType} a card number is.
     * @param cardNumber A card number.
     * @return {@link CardType}.
     */
    public static CardType getCardType(String cardNumber) {
        // The detectors' prefix sets do not overlap, so at most one of them can answer; cardNumber
        // must not be null.
        CardType cardType = masterCardDetector.detectType(cardNumber);
        if (cardType != null) {
            return cardType;
        }
        cardType = amexDetector.detectType(cardNumber);
        if (cardType != null) {
            return cardType;
        }
        cardType = dinersDetector.detectType(cardNumber);
        if (cardType != null) {
            return cardType;
        }
        cardType = discoverDetector.detectType(cardNumber);
        if (cardType != null) {
            return cardType;
        }
        cardType = visaDetector.detectType(cardNumber);
        if (cardType != null) {
            return cardType;
        }
        cardType = jcbDetector.detectType(cardNumber);
        if (cardType != null) {
            return cardType;
        }
        // Nothing matched: 8 or 9 characters count as MasterCard, so "12345678" gives MasterCard,
        // while "" or "9999" give Other.
        return (cardNumber.length() == 8 || cardNumber.length() == 9 ? CardType.MasterCard : CardType.Other);
    }

    /**
     * Validates a card's details.
     * @param cardNumber A card number.
     * @param cardType Card Type.
     * @return true if the card is valid, false otherwise.
     */
    public static boolean isValid(String cardNumber, CardType cardType) {
        boolean isValid = false;
        // A null cardType, or a number that StringUtils.isEmpty reports, leaves the result false.
        if (null != cardType && !StringUtils.isEmpty(cardNumber)) {
            int cardLen = cardNumber.length();

            // Other passes the length rule at any length but 8 and 9, the lengths getCardType
            // turns into MasterCard; the ternaries below keep this value, as none of them matches
            // Other.
            isValid = cardType.equals(CardType.Other) && cardLen != 8 && cardLen != 9;
            if (cardType.equals(CardType.MasterCard)) {
                isValid = masterCardDetector.isValidLength(cardNumber);
                // 8 or 9 characters return here without the checksum; a 16-character MasterCard
                // goes on to it.
                if (cardLen == 8 || cardLen == 9) {
                    return isValid;
                }
            }
            // Only the line whose constant equals cardType changes isValid; the others pass it
            // through unchanged.
            isValid = (cardType.equals(CardType.AmericanExpress) ? amexDetector.isValidLength(cardNumber) : isValid);
            isValid = (cardType.equals(CardType.Diners) ? dinersDetector.isValidLength(cardNumber) : isValid);
            isValid = (cardType.equals(CardType.Discover) ? discoverDetector.isValidLength(cardNumber) : isValid);
            isValid = (cardType.equals(CardType.VISA) ? visaDetector.isValidLength(cardNumber) : isValid);
            isValid = (cardType.equals(CardType.JCB) ? jcbDetector.isValidLength(cardNumber) : isValid);

            if (isValid) {
                char[] charNumArray = cardNumber.toCharArray();
                int[] digits = new int[charNumArray.length];

                for (int i = 0; i < charNumArray.length; i++) {
                    digits[i] = Character.getNumericValue(charNumArray[i]);
                }
                // Every second digit from the second-to-last leftwards is doubled, with 9
                // subtracted from results above 9 (7 gives 14, then 5). For "79927398713" as
                // Other, indices 9, 7, 5, 3 and 1 become 2, 7, 6, 4 and 9, the sum is 70, and the
                // number passes.
                for (int i = digits.length - 2; i >= 0; i = i - 2) {
                    digits[i] = digits[i] * 2;
                    if (digits[i] > 9) {
                        digits[i] = digits[i] - 9;
                    }
                }
                int sum = 0;
                for (int i = 0; i < digits.length; i++) {
                    sum = sum + digits[i];
                }
                isValid = sum % 10 == 0;
            }
        }
        return isValid;
    }

    /**
     * Checks if a Cvv of a card is valid to its card type.
     * @param cvv Cvv or Cvc value.
     * @param cardType Card Type.
     * @return true if Cvv value and card type are valid, false otherwise.
     */
    public static boolean isValidCvv(String cvv, CardType cardType) {
        boolean isValid = false;
        // A null cardType returns false without reading cvv; otherwise cvv must not be null.
        if (null != cardType) {
            // An Other CVV of any other length goes to the else branch, where nothing matches, so
            // the result stays false.
            if (cardType.equals(CardType.Other) && cvv.length() == 3) {
                isValid = true;
            } else {
                if (cardType.equals(CardType.MasterCard)) {
                    isValid = masterCardDetector.isValidCvvLength(cvv);
                } else if (cardType.equals(CardType.AmericanExpress)) {
                    isValid = amexDetector.isValidCvvLength(cvv);
                } else if (cardType.equals(CardType.Diners)) {
                    isValid = dinersDetector.isValidCvvLength(cvv);
                } else if (cardType.equals(CardType.Discover)) {
                    isValid = discoverDetector.isValidCvvLength(cvv);
                } else if (cardType.equals(CardType.VISA)) {
                    isValid = visaDetector.isValidCvvLength(cvv);
                } else if (cardType.equals(CardType.JCB)) {
                    isValid = jcbDetector.isValidCvvLength(cvv);
                }
            }
        }
        return isValid;
    }

}
