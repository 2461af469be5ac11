package ie.welvitec.welvitec_android.data.dto.restaurant

import com.google.gson.annotations.SerializedName

/**
 * Asks for the details of these virtual restaurants.
 */
data class DeliveryRestaurantDetailsRequestDTO(
    @SerializedName("VirtualRestaurantIds")
    val virtualRestaurantIds: List<Long>
)
