/*
 * Carries the basket's order settings (location, payment account, pickup choice, pre-order key and
 * tip) that CreateOrderMapper copies into the create-order request; restaurantDetails is not read
 * by that mapper.
 */
package ie.welvitec.welvitec_android.features.basket.domain.model

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.CoordinatesDto
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel

data class OrderBasketData(
    val coordinatesDto: CoordinatesDto?,
    val deliveryLocationId: Int,
    val paymentAccount: PaymentAccountServerModel?,
    val pickupLocationType: Int?,
    val pickupLocationId: Int?,
    val currentPreOrderKey: String?,
    val tipAmount: Double,
    val restaurantDetails: RestaurantDetails
)
