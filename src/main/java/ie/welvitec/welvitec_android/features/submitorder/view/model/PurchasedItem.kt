/*
 * Holds one purchased line's display name, optional ingredients and preformatted price.
 */
package ie.welvitec.welvitec_android.features.submitorder.view.model

data class PurchasedItem(
    val name: String,
    val ingredients: String? = null,
    val formattedPrice: String
)
