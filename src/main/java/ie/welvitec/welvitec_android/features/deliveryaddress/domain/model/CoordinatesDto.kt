/*
 * Holds a latitude and longitude pair under the capitalised JSON keys that Gson reads and writes.
 */
package ie.welvitec.welvitec_android.features.deliveryaddress.domain.model

import com.google.gson.annotations.SerializedName

data class CoordinatesDto(
    @SerializedName("Latitude")
    var latitude: Double,

    @SerializedName("Longitude")
    var longitude: Double
)
