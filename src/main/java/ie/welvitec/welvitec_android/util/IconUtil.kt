package ie.welvitec.welvitec_android.util

import ie.welvitec.welvitec_android.R

class IconUtil {
    companion object {
        /**
         * Icon of a payment account without a card number to tell the card type from.
         */
        fun getIconBaseOnPaymentAccountType(paymentAccountType: String?): Int {
            // Any type name containing CashPaymentAccount gets the cash icon; null or any other
            // name gets the generic card icon.
            return if (paymentAccountType?.contains("CashPaymentAccount") == true) R.drawable.ic_cash
            else R.drawable.ic_credit_card
        }
    }
}
