package ie.welvitec.welvitec_android.data.dto.previousorder

import com.google.gson.annotations.SerializedName

/**
 * One option chosen for a previously ordered item; menuItemOptionId is the menu's option
 * element id.
 */
data class PreviousOptionElementDto(
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("MenuItemOptionId")
    val menuItemOptionId: Long = 0
)
