package ie.welvitec.welvitec_android.features.basket.domain.model

/**
 * Basket amounts besides the food; voucher values are negative for discounts.
 */
data class BasketItemPrices(
    val delivery: Double,
    val processingFee: Double,
    val tax: Double,
    val voucherPrice: Double,
    val voucherTax: Double
)
