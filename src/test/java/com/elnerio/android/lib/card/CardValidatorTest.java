/*
 * JUnit checks of CardValidator's static rules: which CardType a number prefix gives, whether a
 * number passes for a given type (length and the Luhn checksum), and which CVV lengths each type
 * accepts. The numbers are standard test cards, with one digit or the length changed where a case
 * should fail; a null type always gives false.
 */
package com.elnerio.android.lib.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnerio.android.lib.model.CardType;

import org.junit.Test;

public class CardValidatorTest {

    @Test
    public void typeByPrefix() {
        assertEquals(CardType.MasterCard, CardValidator.getCardType("5512"));
        assertEquals(CardType.AmericanExpress, CardValidator.getCardType("37"));
        assertEquals(CardType.Diners, CardValidator.getCardType("36"));
        assertEquals(CardType.Diners, CardValidator.getCardType("305"));
        assertEquals(CardType.Discover, CardValidator.getCardType("6011"));
        assertEquals(CardType.Discover, CardValidator.getCardType("622126"));
        // One leading 4 is enough for VISA, while JCB needs four digits such as 3528.
        assertEquals(CardType.VISA, CardValidator.getCardType("4"));
        assertEquals(CardType.JCB, CardValidator.getCardType("3528"));
        // too short for the ranges yet, or outside them
        assertEquals(CardType.Other, CardValidator.getCardType("35"));
        assertEquals(CardType.Other, CardValidator.getCardType("6221"));
        assertEquals(CardType.Other, CardValidator.getCardType("56"));
        // 8 or 9 characters with no known prefix count as MasterCard
        assertEquals(CardType.MasterCard, CardValidator.getCardType("12345678"));
    }

    @Test
    public void lengthAndLuhnPerType() {
        assertTrue(CardValidator.isValid("4111111111111111", CardType.VISA));
        // VISA takes 13 digits as well as 16.
        assertTrue(CardValidator.isValid("4222222222222", CardType.VISA));
        // Changing the last digit breaks the Luhn sum, and 15 digits is not a VISA length.
        assertFalse(CardValidator.isValid("4111111111111112", CardType.VISA));
        assertFalse(CardValidator.isValid("411111111111111", CardType.VISA));
        assertTrue(CardValidator.isValid("5555555555554444", CardType.MasterCard));
        // MasterCard's short lengths skip the checksum
        assertTrue(CardValidator.isValid("51234567", CardType.MasterCard));
        assertTrue(CardValidator.isValid("378282246310005", CardType.AmericanExpress));
        // Amex allows 15 digits only, so a sixteenth digit fails.
        assertFalse(CardValidator.isValid("3782822463100050", CardType.AmericanExpress));
        assertTrue(CardValidator.isValid("30569309025904", CardType.Diners));
        assertTrue(CardValidator.isValid("6011111111111117", CardType.Discover));
        assertTrue(CardValidator.isValid("3530111333300000", CardType.JCB));
        // The Luhn sum is 70: 3+7+9+7+9+7 from the kept digits plus 2+7+6+4+9 from the doubled
        // ones.
        assertTrue(CardValidator.isValid("79927398713", CardType.Other));
        // The Luhn sum of 12345674 is 30, so its rejection as Other is not about the checksum.
        assertFalse(CardValidator.isValid("12345674", CardType.Other));
        assertFalse(CardValidator.isValid("", CardType.VISA));
        assertFalse(CardValidator.isValid("4111111111111111", null));
    }

    @Test
    public void cvvLengthPerType() {
        // Amex needs 4 CVV digits; the other types need 3.
        assertTrue(CardValidator.isValidCvv("1234", CardType.AmericanExpress));
        assertFalse(CardValidator.isValidCvv("123", CardType.AmericanExpress));
        assertTrue(CardValidator.isValidCvv("123", CardType.VISA));
        assertFalse(CardValidator.isValidCvv("1234", CardType.MasterCard));
        assertTrue(CardValidator.isValidCvv("123", CardType.Other));
        assertFalse(CardValidator.isValidCvv("12", CardType.Other));
        assertFalse(CardValidator.isValidCvv("123", null));
    }
}
