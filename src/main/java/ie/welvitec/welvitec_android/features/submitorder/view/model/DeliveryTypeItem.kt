package ie.welvitec.welvitec_android.features.submitorder.view.model

import ie.welvitec.welvitec_android.features.submitorder.domain.model.DeliveryType

/**
 * The collection or delivery address row of the order summary.
 */
data class DeliveryTypeItem(
    val deliveryType: DeliveryType,
    val address: String?
)
