/*
 * Holds one priced line of a placed order, with an optional title and subtitle.
 */
package ie.welvitec.welvitec_android.features.submitorder.domain.model

data class OrderItem(val title: String? = null, val subtitle: String? = null, val price: Double)
