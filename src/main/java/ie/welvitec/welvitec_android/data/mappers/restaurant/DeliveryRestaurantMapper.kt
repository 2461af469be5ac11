package ie.welvitec.welvitec_android.data.mappers.restaurant

/**
 * A delivery restaurant from the server's summary.
 */
class DeliveryRestaurantMapper : PickupRestaurantSummaryMapper(isPickupType = false)
