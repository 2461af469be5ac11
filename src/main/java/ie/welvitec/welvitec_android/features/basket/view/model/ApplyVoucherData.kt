package ie.welvitec.welvitec_android.features.basket.view.model

/**
 * What applying a voucher code needs: the created order and the chosen payment account.
 */
data class ApplyVoucherData(
    val orderId: Int,
    val paymentAccountId: Int
)
