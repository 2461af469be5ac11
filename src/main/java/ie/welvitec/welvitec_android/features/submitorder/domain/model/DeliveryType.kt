/*
 * Whether an order is collected or delivered.
 */
package ie.welvitec.welvitec_android.features.submitorder.domain.model

sealed class DeliveryType {
    object Collect : DeliveryType()
    object Delivery : DeliveryType()
}
