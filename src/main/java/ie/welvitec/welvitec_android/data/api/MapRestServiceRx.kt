/*
 * Declares the Retrofit calls that add, confirm, update and list the user's delivery locations,
 * each returning an Observable that sends the request when subscribed. Locations are addressed by
 * an integer id passed as a query parameter, and the address itself travels as a JSON body.
 */
package ie.welvitec.welvitec_android.data.api

import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.model.net.DataDeliveryDto
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for the user's delivery locations.
 */
interface MapRestServiceRx {

    /**
     * The new delivery location id comes back in data.
     */
    @POST("/DeliveryLocation/AddDeliveryLocation")
    fun addDeliveryLocation(@Body deliveryAddress: DeliveryAddressDto): Observable<ResponseServerModel<Int>>

    /**
     * The id is nullable, and Retrofit leaves a query parameter out of the URL when its value is
     * null.
     */
    @POST("/DeliveryLocation/ConfirmDeliveryLocation")
    fun confirmDeliveryLocation(@Query("DeliveryLocationId") deliveryLocationId: Int?): Observable<ResponseServerModel<Void>>

    /**
     * The id goes in the query and the new address in the body, and no data comes back.
     */
    @POST("/DeliveryLocation/UpdateDeliveryLocation")
    fun updateDeliveryLocation(@Query("DeliveryLocationId") deliveryLocationId: Int,
                               @Body deliveryAddress: DeliveryAddressDto): Observable<ResponseServerModel<Void>>

    /**
     * The dotted query names send the coordinates as Coordinates.Latitude and
     * Coordinates.Longitude beside the device id.
     */
    @GET("/DeliveryLocation/DeliveryLocations")
    fun getDeliveryLocations(@Query("deviceId") deviceId: String,
                             @Query("Coordinates.Latitude") latitude: Double,
                             @Query("Coordinates.Longitude") longitude: Double): Observable<ResponseServerModel<DataDeliveryDto>>
}
