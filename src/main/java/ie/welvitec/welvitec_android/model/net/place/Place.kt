package ie.welvitec.welvitec_android.model.net.place

import com.google.gson.annotations.SerializedName
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.CoordinatesDto

/**
 * An address found by search.
 */
data class Place(
    @SerializedName("Description")
    val description: String? = null,
    @SerializedName("Coordinates")
    val coordinates: CoordinatesDto? = null
)
