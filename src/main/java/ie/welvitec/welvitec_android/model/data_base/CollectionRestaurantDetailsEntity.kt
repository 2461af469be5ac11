package ie.welvitec.welvitec_android.model.data_base

/**
 * Stored details of a collection (pickup) restaurant: its physical and virtual ids and the details
 * as JSON.
 */
class CollectionRestaurantDetailsEntity(val physicalRestaurantId: String, val virtualRestaurantId: String, val json: String)
