package ie.welvitec.welvitec_android.util

import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto

/**
 * Each call returns a new, all-default address, so no two callers share one.
 */
object RestaurantRxUtils {

    /**
     * Placeholder address for pickup, which needs no real one: no delivery location, so it counts
     * as a collection address.
     */
    @JvmStatic
    fun makeFakeEmptyDeliveryAddress(): DeliveryAddressDto = DeliveryAddressDto()
}
