/*
 * Declares Retrofit endpoints for finding restaurants near coordinates or for a delivery location,
 * fetching their details in batches from a posted request object, listing cuisine types, loading
 * menus and reading pre-order delivery slots. Summaries are paged with skip and count. Menus can
 * be fetched two ways: from a full URL, with the body parsed straight into MenuDTO, or by menu id
 * and version guid, with the result wrapped in ResponseServerModel like the other calls.
 */
package ie.welvitec.welvitec_android.data.api

import ie.welvitec.welvitec_android.data.dto.menu.MenuDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.CuisineTypeDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.DeliveryRestaurantDetailsDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.DeliveryRestaurantDetailsRequestDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.DeliveryRestaurantSummaryDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.PickupRestaurantDetailsRequestDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.PickupRestaurantDetailsResponseDTO
import ie.welvitec.welvitec_android.data.dto.restaurant.PickupRestaurantSummaryDTO
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import ie.welvitec.welvitec_android.view.pre_order_view_slots.DeliverySlot
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface RestaurantRestServiceRx {

    /**
     * The dotted query names are sent as written, so latitude and longitude reach the server as
     * Coordinates.Latitude and Coordinates.Longitude.
     */
    @GET("/Restaurant/PickupPhysicalRestaurantSummariesFromCoordinates")
    fun getPhysicalRestaurantSummaries(@Query("Coordinates.Latitude") latitude: Double,
                                       @Query("Coordinates.Longitude") longitude: Double,
                                       @Query("skip") skip: Int,
                                       @Query("count") count: Int): Observable<ResponseServerModel<List<PickupRestaurantSummaryDTO>>>

    @GET("/Restaurant/DeliveryRestaurantSummaries")
    fun getDeliveryRestaurantSummaries(@Query("DeliveryLocationId") deliveryLocationId: Int,
                                       @Query("Coordinates.Latitude") latitude: Double,
                                       @Query("Coordinates.Longitude") longitude: Double,
                                       @Query("skip") skip: Int,
                                       @Query("count") count: Int): Observable<ResponseServerModel<List<DeliveryRestaurantSummaryDTO>>>

    @POST("/Restaurant/PickupRestaurantDetailsList")
    fun pickupRestaurantDetailsDTOList(@Body requestIdList: PickupRestaurantDetailsRequestDTO): Observable<ResponseServerModel<List<PickupRestaurantDetailsResponseDTO>>>

    /**
     * Same path, body and result type as pickupRestaurantDetailsDTOList above.
     */
    @POST("/Restaurant/PickupRestaurantDetailsList")
    fun getPickupRestaurantDetailDTOList(@Body requestIdList: PickupRestaurantDetailsRequestDTO): Observable<ResponseServerModel<List<PickupRestaurantDetailsResponseDTO>>>

    @POST("/Restaurant/DeliveryRestaurantDetailsList")
    fun getDeliveryRestaurantDetailsList(@Query("DeliveryLocationId") deliveryLocationId: Int, @Body requestIdList: DeliveryRestaurantDetailsRequestDTO): Observable<ResponseServerModel<List<DeliveryRestaurantDetailsDTO>>>

    @GET("/Restaurant/CuisineTypes")
    fun getCuisineTypes(): Observable<ResponseServerModel<List<CuisineTypeDTO>>>

    @GET
    fun getMenu(@Url menuUrl: String): Observable<MenuDTO>

    /**
     * Returns a Retrofit Call, which sends nothing until the caller executes or enqueues it.
     */
    @GET
    fun getMenuSingle(@Url menuUrl: String): Call<MenuDTO>

    /**
     * menuId fills the {menuId} path segment and versionGuid is sent as the versionguid query
     * parameter.
     */
    @GET("/Restaurant/MenuFromMenuId/{menuId}")
    fun getMenu(@Path("menuId") menuId: String,
                @Query("versionguid") versionGuid: String): Observable<ResponseServerModel<MenuDTO>>

    @GET("/Restaurant/MenuFromMenuId/{menuId}")
    fun getMenuSingle(@Path("menuId") menuId: String,
                @Query("versionguid") versionGuid: String): Single<ResponseServerModel<MenuDTO>>

    /**
     * This path has no leading slash, so it is resolved against the base URL's path. The
     * restaurant id fills the path segment and deliveryType goes in the query.
     */
    @GET("/restaurant/DeliverySlots/{PhysicalRestaurantId}")
    fun requestPreOrderSlots(@Path("PhysicalRestaurantId") physicalRestaurantId: Long,
                             @Query("deliveryType") deliveryType: Int): Single<ResponseServerModel<List<DeliverySlot>>>
}
