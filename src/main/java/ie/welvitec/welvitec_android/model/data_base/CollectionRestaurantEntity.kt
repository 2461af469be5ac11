package ie.welvitec.welvitec_android.model.data_base

/**
 * A stored collection (pickup) restaurant: its physical id and the restaurant as JSON.
 */
class CollectionRestaurantEntity(val physicalRestaurantId: String, val json: String)
