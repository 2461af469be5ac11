package ie.welvitec.welvitec_android.model.data_base

/**
 * Stored details of a delivery restaurant: its virtual id and the details as JSON.
 */
class DeliveryRestaurantDetailsEntity(val virtualRestaurantId: String, val json: String)
