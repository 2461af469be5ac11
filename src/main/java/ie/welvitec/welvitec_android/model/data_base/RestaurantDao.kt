package ie.welvitec.welvitec_android.model.data_base

import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails

/**
 * The restaurants last listed for collection (pickup) and delivery, with their details. Lookups
 * are synchronous and return null when the restaurant is not stored.
 */
interface RestaurantDao {

    /**
     * Collection restaurants are found by physical id and delivery ones by virtual id; collection
     * details need both ids together.
     */
    fun getCollectionRestaurantById(physicalRestaurantId: Long): CollectionRestaurantEntity?

    fun getDeliveryRestaurantById(virtualRestaurantId: Int): DeliveryRestaurantEntity?

    fun getCollectionDetailsById(physicalRestaurantId: Long, virtualRestaurantId: Int): CollectionRestaurantDetailsEntity?

    fun getDeliveryDetailsById(virtualRestaurantId: Int): DeliveryRestaurantDetailsEntity?

    fun saveCollectionRestaurants(restaurants: List<Restaurant>, details: List<RestaurantDetails>)

    /**
     * Restaurants and their details are saved in one call, so both are written together.
     */
    fun saveDeliveryRestaurants(restaurants: List<Restaurant>, details: List<RestaurantDetails>)
}
