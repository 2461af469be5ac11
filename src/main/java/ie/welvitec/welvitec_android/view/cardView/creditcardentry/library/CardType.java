/*
 * Card brands, each tied to the drawable of its card front. INVALID uses the plain card icon.
 */
package ie.welvitec.welvitec_android.view.cardView.creditcardentry.library;

import ie.welvitec.welvitec_android.R;

/**
 * Card brands, each with the icon of its card front.
 */
public enum CardType {
    VISA(R.drawable.ic_card_visa),
    MASTERCARD(R.drawable.ic_card_mastercard),
    AMEX(R.drawable.ic_card_amex),
    DISCOVER(R.drawable.ic_card_discover),
    DINERS(R.drawable.ic_card_diners),
    JCB(R.drawable.ic_card_jcb),
    INVALID(R.drawable.ic_credit_card);

    /**
     * A drawable resource id, which CreditCardForm shows in its brand icon.
     */
    public final int frontResource;

    CardType(int frontResource) {
        this.frontResource = frontResource;
    }
}
