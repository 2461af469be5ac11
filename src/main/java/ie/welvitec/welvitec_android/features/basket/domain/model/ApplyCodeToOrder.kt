package ie.welvitec.welvitec_android.features.basket.domain.model

/**
 * A voucher applied to the order. A discount has a negative amount; taxAmount is the tax change
 * it brings.
 */
data class ApplyCodeToOrder(
    val name: String,
    val description: String?,
    val amount: Double,
    val taxAmount: Double
)
