package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import com.google.gson.annotations.SerializedName

/**
 * One of a restaurant's pickup locations, such as a table. RestaurantDetails.pickupLocationOptions
 * holds a JSON list of them.
 */
data class PickupLocationOption(
    @SerializedName("Id")
    val id: Int = 0,
    @SerializedName("Name")
    val name: String = ""
)
