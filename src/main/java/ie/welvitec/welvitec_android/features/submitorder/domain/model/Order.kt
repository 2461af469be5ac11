package ie.welvitec.welvitec_android.features.submitorder.domain.model

/**
 * A placed order as the submit screen shows it. address pairs the order type with the collection
 * or delivery address.
 */
data class Order(
    val successMessage: String?,
    val displayRateAppControl: Boolean,
    val address: Pair<DeliveryType, String?>,
    val items: List<OrderItem>,
    val fees: Fees,
    val voucher: OrderItem?,
    val price: OrderItem,
    val cancelOrderPeriodSeconds: Int,
    val redirectUri: String?
) {
    /**
     * A null success message is shown as empty text.
     */
    val additionalText: String
        get() = successMessage ?: ""

    val isGroupRateVisible: Boolean
        get() = displayRateAppControl

    /**
     * Only deliveryFee is never null; the other fees may be null.
     */
    data class Fees(
        val onlineOrderingFee: Double?,
        val deliveryFee: Double,
        val tip: Double?,
        val tax: Double?
    )
}
