package ie.welvitec.welvitec_android.model.net

/**
 * Order and restaurant type codes the server uses.
 */
enum class DeliveryType(val type: Int) {
    /**
     * The server sends these numbers, and callers compare them by value, not by ordinal.
     */
    PICKUP_TYPE(1),
    DELIVERY_TYPE(2)
}

// Unknown codes are neither pickup nor delivery.
fun isDeliveryType(deliveryType: Int?): Boolean = deliveryType == DeliveryType.DELIVERY_TYPE.type

fun isPickupType(deliveryType: Int?): Boolean = deliveryType == DeliveryType.PICKUP_TYPE.type
