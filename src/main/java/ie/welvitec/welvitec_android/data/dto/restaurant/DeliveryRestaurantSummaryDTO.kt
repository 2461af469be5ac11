package ie.welvitec.welvitec_android.data.dto.restaurant

/**
 * A restaurant delivering to the given delivery location: the same summary as for pickup.
 */
typealias DeliveryRestaurantSummaryDTO = PickupRestaurantSummaryDTO
