package ie.welvitec.welvitec_android.model.net

import com.google.gson.annotations.SerializedName

/**
 * A saved payment account. Its kind is read from the type name, for example "CashPaymentAccount".
 */
data class PaymentAccountServerModel(
    @SerializedName("PaymentAccountId")
    val paymentAccountId: Int = 0,
    @SerializedName("PaymentAccountType")
    val paymentAccountType: String = "",
    @SerializedName("Description")
    val description: String? = null,
    // first digits of a card number; null for other accounts
    @SerializedName("Bin")
    val bin: String? = null,
    @SerializedName("IsDefaultPaymentMethod")
    val isDefaultPaymentMethod: Boolean = false
) {
    /**
     * Kinds are matched with contains rather than equality, so any type name that includes one of
     * these names counts. The empty default matches none. Keep the three names distinct, so that
     * no account counts as two kinds.
     */
    val isCash: Boolean
        get() = paymentAccountType.contains(CASH_TYPE)

    val isCard: Boolean
        get() = paymentAccountType.contains(CARD_TYPE)

    val isGooglePay: Boolean
        get() = paymentAccountType.contains(GOOGLE_PAY_TYPE)

    companion object {
        const val CASH_TYPE = "CashPaymentAccount"
        const val CARD_TYPE = "CardPaymentAccount"
        const val GOOGLE_PAY_TYPE = "GooglePayPaymentAccount"
    }
}
