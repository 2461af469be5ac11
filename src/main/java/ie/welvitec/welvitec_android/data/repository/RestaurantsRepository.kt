/*
 * Gets restaurants, their details, cuisine types, pre-order slots and menus from the restaurant
 * and order REST services, and keeps restaurants and menus in local storage. A restaurant list
 * comes in two calls, first summaries near a point and then details by id, for pickup or for a
 * delivery location. The save methods store both lists in RestaurantDao, and
 * currentRestaurantDetails reads them back for the Basket's restaurant.
 * getRestaurantMenuFromServer chains a version lookup, a menu download and a save into
 * MenuDBService. It needs a restaurant with a physical id, or it throws as soon as it is called.
 * The other network methods return the service's stream unchanged, without checking isSuccess.
 */
package ie.welvitec.welvitec_android.data.repository

import ie.welvitec.welvitec_android.dao.model.Menu
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.data.api.OrderRestServiceRx
import ie.welvitec.welvitec_android.data.api.RestaurantRestServiceRx
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService
import ie.welvitec.welvitec_android.data.dto.menu.MenuDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.CuisineTypeDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.DeliveryRestaurantDetailsDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.DeliveryRestaurantDetailsRequestDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.DeliveryRestaurantSummaryDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.PickupRestaurantDetailsRequestDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.PickupRestaurantDetailsResponseDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.PickupRestaurantSummaryDTO
import ie.welvitec.welvitec_android.fragment.menu.CurrentMenuVersion
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.data_base.RestaurantDao
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import ie.welvitec.welvitec_android.util.toRestaurantDetails
import ie.welvitec.welvitec_android.view.pre_order_view_slots.DeliverySlot
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Restaurants near a point for pickup and delivery with their details (stored in RestaurantDao),
 * cuisine types, menus (stored in MenuDBService) and pre-order slots.
 */
class RestaurantsRepository(
    private val restaurantRestService: RestaurantRestServiceRx,
    private val orderRestService: OrderRestServiceRx,
    private val menuDBService: MenuDBService,
    private val restaurantDao: RestaurantDao
) {

    /**
     * Details of the basket's restaurant as last listed; null when the basket has no restaurant
     * or its details are not stored.
     */
    val currentRestaurantDetails: RestaurantDetails?
        get() {
            // Reads the shared Basket instance on each access, and returns null when no restaurant
            // is chosen.
            val restaurant = Basket.getInstance().restaurant ?: return null
            // The stored rows are looked up by an Int virtual id, so the Long is narrowed. A null
            // id gives null.
            val virtualRestaurantId = restaurant.virtualRestaurantId?.toInt() ?: return null
            // Only an explicit true takes the pickup branch; false and null both look up delivery
            // details.
            return if (restaurant.isPickupType == true) {
                // Pickup rows are keyed by both ids, so without a physical id there is nothing to
                // look up.
                val physicalRestaurantId = restaurant.physicalRestaurantId ?: return null
                // Reads the collection side of the DAO, which savePickupRestaurants fills.
                restaurantDao.getCollectionDetailsById(physicalRestaurantId, virtualRestaurantId).toRestaurantDetails()
            } else {
                // Delivery rows need only the virtual id; saveDeliveryRestaurants fills this side.
                restaurantDao.getDeliveryDetailsById(virtualRestaurantId).toRestaurantDetails()
            }
        }

    /**
     * Asks for one page of RESTAURANTS_COUNT entries, starting at offset 0.
     */
    fun getPickupRestaurantSummaries(latitude: Double, longitude: Double): Observable<ResponseServerModel<List<PickupRestaurantSummaryDTO>>> =
        restaurantRestService.getPhysicalRestaurantSummaries(latitude, longitude, 0, RESTAURANTS_COUNT)

    fun getPickupRestaurantDetails(physicalRestaurantIds: List<Long>): Observable<ResponseServerModel<List<PickupRestaurantDetailsResponseDTO>>> =
        restaurantRestService.getPickupRestaurantDetailDTOList(PickupRestaurantDetailsRequestDTO(physicalRestaurantIds))

    /**
     * The same single page as the pickup list, with deliveryLocationId sent along with the point.
     */
    fun getDeliveryRestaurantSummaries(deliveryLocationId: Int, latitude: Double, longitude: Double): Observable<ResponseServerModel<List<DeliveryRestaurantSummaryDTO>>> =
        restaurantRestService.getDeliveryRestaurantSummaries(deliveryLocationId, latitude, longitude, 0, RESTAURANTS_COUNT)

    /**
     * deliveryLocationId is passed beside the body, and the body carries only the virtual ids.
     */
    fun getDeliveryRestaurantDetails(deliveryLocationId: Int, virtualRestaurantIds: List<Long>): Observable<ResponseServerModel<List<DeliveryRestaurantDetailsDTO>>> =
        restaurantRestService.getDeliveryRestaurantDetailsList(deliveryLocationId, DeliveryRestaurantDetailsRequestDTO(virtualRestaurantIds))

    fun savePickupRestaurants(restaurants: List<Restaurant>, details: List<RestaurantDetails>) =
        restaurantDao.saveCollectionRestaurants(restaurants, details)

    fun saveDeliveryRestaurants(restaurants: List<Restaurant>, details: List<RestaurantDetails>) =
        restaurantDao.saveDeliveryRestaurants(restaurants, details)

    fun getCuisineTypes(): Observable<ResponseServerModel<List<CuisineTypeDTO>>> =
        restaurantRestService.getCuisineTypes()

    fun getCurrentMenuVersionGuid(physicalRestaurantId: Long): Single<ResponseServerModel<CurrentMenuVersion>> =
        orderRestService.getCurrentMenuVersionGuid(physicalRestaurantId)

    /**
     * Version GUID of the stored menu; null when that menu is not stored.
     */
    fun getMenuVersion(menuId: String?): String? = menuDBService.getMenuVersion(menuId)

    /**
     * Downloads the current version of the restaurant's menu and stores it in place of the one
     * stored before. An unsuccessful reply fails with ServerError.
     */
    fun getRestaurantMenuFromServer(restaurant: Restaurant): Single<Menu> =
        getCurrentMenuVersionGuid(restaurant.physicalRestaurantId!!)
            .flatMap { versionResponse ->
                if (!versionResponse.isSuccess) throw ServerError(versionResponse)
                // A failed version reply has already thrown, and RxJava turns that into the
                // Single's error, so the menu is requested only after a successful one. A null
                // GUID is sent as an empty string.
                restaurantRestService.getMenuSingle(restaurant.menuId, versionResponse.data.versionGuid ?: "")
            }
            .map { menuResponse ->
                if (!menuResponse.isSuccess) throw ServerError(menuResponse)
                val menu = menuResponse.data.toMenu()
                // Because the save runs inside map, subscribers get the menu only after it is
                // stored. An exception from the save fails the Single.
                menuDBService.saveMenu(menu)
                menu
            }

    fun getPreOrderSlots(physicalRestaurantId: Long, deliveryType: Int): Single<ResponseServerModel<List<DeliverySlot>>> =
        restaurantRestService.requestPreOrderSlots(physicalRestaurantId, deliveryType)

    /**
     * Copies the four fields as they are, so nulls from the server stay null in the Menu.
     */
    private fun MenuDTO.toMenu() = Menu(
        id = menuId,
        versionGuid = versionGuid,
        menuSections = menuSections,
        concessionStores = concessionStores
    )

    /**
     * Both listing calls use this as their page size.
     */
    companion object {
        // Every restaurant near the point comes in one page
        private const val RESTAURANTS_COUNT = 100
    }
}
