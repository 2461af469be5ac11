/*
 * Declares one Retrofit call that reverse-geocodes a "lat,lng" string, narrowed by a result type,
 * and emits the parsed GeoResponse on subscription.
 */
package ie.welvitec.welvitec_android.data.api

import ie.welvitec.welvitec_android.data.api.response.GeoResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Reverse geocoding of a "lat,lng" string.
 */
interface GeoCodingRestServiceRx {

    @GET("/maps/api/geocode/json")
    fun getGeoCodeByLocation(@Query("latlng") latLng: String,
                             @Query("result_type") resultType: String): Observable<GeoResponse>
}
