package ie.welvitec.welvitec_android.features.submitorder.view.model

/**
 * A fee, tip, tax, voucher or total row of the order summary; the price arrives formatted.
 */
data class NotProductItem(
    val formattedPrice: String,
    val subtitle: String? = null
)
