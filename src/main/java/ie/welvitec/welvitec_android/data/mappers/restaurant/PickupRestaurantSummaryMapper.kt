/*
 * Builds a new Restaurant from a server summary by copying each field unchanged, with no defaults
 * or conversions. Only isPickupType does not come from the summary. It comes from the constructor
 * and is true unless a subclass passes false.
 */
package ie.welvitec.welvitec_android.data.mappers.restaurant

import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.dto.restaurant.PickupRestaurantSummaryDTO
import ie.welvitec.welvitec_android.data.mappers.Mapper

/**
 * A pickup restaurant (or, for DeliveryRestaurantMapper, a delivery one) from the server's summary.
 */
open class PickupRestaurantSummaryMapper(private val isPickupType: Boolean = true) : Mapper<PickupRestaurantSummaryDTO, Restaurant> {

    override fun map(input: PickupRestaurantSummaryDTO): Restaurant = Restaurant().apply {
        virtualRestaurantId = input.virtualRestaurantId
        physicalRestaurantId = input.physicalRestaurantId
        name = input.name
        address = input.address
        phoneNumber = input.phoneNumber
        // The this@ label is needed here. Inside apply, a bare isPickupType would mean the
        // Restaurant's own property and assign it to itself.
        isPickupType = this@PickupRestaurantSummaryMapper.isPickupType
        isOpenedAndActive = input.isOpenedAndActive
        menuId = input.menuId
        hasConcessionStore = input.hasConcessionStore
        isoCurrency = input.isoCurrency
        timeZoneCode = input.timeZoneCode
        stripePublicKey = input.stripePublicKey
        requireCustomerName = input.requireCustomerName
        // Both distances are 0.0 when the server leaves them out.
        distanceKm = input.distanceKm
        distanceMiles = input.distanceMiles
        cuisineTypeIds = input.cuisineTypeIds
        tipsConfig = input.tipsConfig
    }
}
