package ie.welvitec.welvitec_android.model.data_base

/**
 * A stored delivery restaurant: its virtual id and the restaurant as JSON.
 */
class DeliveryRestaurantEntity(val virtualRestaurantId: String, val json: String)
