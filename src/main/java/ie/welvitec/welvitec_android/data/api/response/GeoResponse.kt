/*
 * Holds a geocoding reply parsed by Gson: the matched addresses and a status string, where isOk is
 * true only when the status is exactly "OK".
 */
package ie.welvitec.welvitec_android.data.api.response

import com.google.gson.annotations.SerializedName
import ie.welvitec.welvitec_android.model.net.geo.GeoAddress

data class GeoResponse(
    @SerializedName("results")
    var results: MutableList<GeoAddress>,
    @SerializedName("status")
    private val status: String
) {

    val isOk: Boolean
        get() = STATUS_OK == status

    companion object {
        private const val STATUS_OK = "OK"
    }
}
