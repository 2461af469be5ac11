package ie.welvitec.welvitec_android.data.dto.restaurant

import com.google.gson.annotations.SerializedName

/**
 * Asks for the details of these physical restaurants.
 */
data class PickupRestaurantDetailsRequestDTO(
    @SerializedName("PhysicalRestaurantIds")
    val physicalRestaurantIds: List<Long>
)
