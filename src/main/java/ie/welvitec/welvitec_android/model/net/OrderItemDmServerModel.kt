package ie.welvitec.welvitec_android.model.net

import com.google.gson.annotations.SerializedName

/**
 * One dish of an order request with the ids of all option elements chosen for it.
 */
class OrderItemDmServerModel {
    /**
     * Missing fields keep these defaults because the class has a no-argument constructor.
     */
    @SerializedName("MenuItemId")
    var menuItemId: Int = 0

    @SerializedName("MenuItemOptionSetItemIds")
    var menuItemOptionSetItemIds: List<Long> = emptyList()
}
