package ie.welvitec.welvitec_android.model.net

import com.google.gson.annotations.SerializedName
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto

/**
 * The device's saved delivery locations found for the given coordinates.
 */
data class DataDeliveryDto(
    @SerializedName("DeliveryLocations")
    val deliveryLocations: List<DeliveryAddressDto>? = null
)
