/*
 * Guesses the card brand from a number's leading digits. The checks run in a fixed order and the
 * first match wins. Each range check reads a prefix of a given length as an integer.
 */
package ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal;

import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType;

public class CreditCardUtil {

    /**
     * Card brand from the leading digits (BIN) of a card number, e.g. "4" Visa, "51"-"55" and
     * "2221"-"2720" Mastercard, "34"/"37" Amex; INVALID when none matches.
     */
    public static CardType findCardType(String bin) {
        // Separators are dropped, so "5105 1051" becomes "51051051". Null gives an empty string,
        // which matches no brand and so returns INVALID.
        final String digits = bin == null ? "" : bin.replaceAll("\\D", "");
        if (digits.startsWith("4")) {
            return CardType.VISA;
        }
        if (prefixIn(digits, 2, 34, 34) || prefixIn(digits, 2, 37, 37)) {
            return CardType.AMEX;
        }
        if (prefixIn(digits, 2, 51, 55) || prefixIn(digits, 4, 2221, 2720)) {
            return CardType.MASTERCARD;
        }
        if (prefixIn(digits, 4, 3528, 3589)) {
            return CardType.JCB;
        }
        if (prefixIn(digits, 3, 300, 305) || prefixIn(digits, 2, 36, 36) || prefixIn(digits, 2, 38, 39)) {
            return CardType.DINERS;
        }
        if (prefixIn(digits, 4, 6011, 6011) || prefixIn(digits, 3, 644, 649) || prefixIn(digits, 2, 65, 65)
                || prefixIn(digits, 6, 622126, 622925)) {
            return CardType.DISCOVER;
        }
        return CardType.INVALID;
    }

    private static boolean prefixIn(String digits, int length, int from, int to) {
        // A number shorter than the prefix never matches, so a lone "3" ends up INVALID.
        if (digits.length() < length) {
            return false;
        }
        // Only digits remain, and at most six are read, so parseInt can neither fail nor overflow.
        // For example, "2230..." reads 2230, which lies between 2221 and 2720, so it is
        // Mastercard.
        final int prefix = Integer.parseInt(digits.substring(0, length));
        return prefix >= from && prefix <= to;
    }
}
