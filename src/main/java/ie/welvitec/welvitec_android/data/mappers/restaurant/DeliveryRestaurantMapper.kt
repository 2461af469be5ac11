package ie.welvitec.welvitec_android.data.mappers.restaurant

import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.dto.restaurant.DeliveryRestaurantSummaryDTO
import ie.welvitec.welvitec_android.data.mappers.Mapper

/**
 * A delivery restaurant from the server's summary.
 */
class DeliveryRestaurantMapper : Mapper<DeliveryRestaurantSummaryDTO, Restaurant> {

    override fun map(input: DeliveryRestaurantSummaryDTO): Restaurant = Restaurant().apply {
        virtualRestaurantId = input.virtualRestaurantId
        physicalRestaurantId = input.physicalRestaurantId
        name = input.name
        address = input.address
        phoneNumber = input.phoneNumber
        isPickupType = false
        isOpenedAndActive = input.isOpenedAndActive
        menuId = input.menuId
        hasConcessionStore = input.hasConcessionStore
        isoCurrency = input.isoCurrency
        timeZoneCode = input.timeZoneCode
        stripePublicKey = input.stripePublicKey
        requireCustomerName = input.requireCustomerName
        distanceKm = input.distanceKm
        distanceMiles = input.distanceMiles
        cuisineTypeIds = input.cuisineTypeIds
        tipsConfig = input.tipsConfig
    }
}
