/*
 * Gson-mapped line item of a previous order. It treats a menu item id of zero as "not a product"
 * and can join its option names into one comma-separated string.
 */
package ie.welvitec.welvitec_android.data.dto.previousorder

import com.google.gson.annotations.SerializedName

data class PreviousOrderItemDto(
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Price")
    var price: Double? = null,
    @SerializedName("MenuItemId")
    var menuItemId: Long = 0,
    // can be null




    @SerializedName("PreviousOrderItemOptionVms")
    val previousOrderItemOptionVms: List<PreviousOptionElementDto>? = null,

    @SerializedName("IsAvailable")
    var isAvailable: Boolean = false
){
    /**
     * True unless menuItemId is 0, which is also the default when the JSON has no MenuItemId.
     */
    val isProductItem: Boolean
        get() = menuItemId != NOT_A_PRODUCT_MENU_ITEM_ID

    /**
     * Returns null for a null or empty option list. Otherwise it returns the option names joined
     * by ", ", so options "Cheese" and "Bacon" give "Cheese, Bacon".
     */
    fun extraIngredients(): String? {
        val options = previousOrderItemOptionVms
        var ingredients: String? = null
        if (!options.isNullOrEmpty()) {
            ingredients = ""
            options.forEachIndexed { index, option ->
                ingredients = if (index == 0) option.name else "$ingredients, ${option.name}"
            }
        }
        return ingredients
    }

    companion object {
        const val NOT_A_PRODUCT_MENU_ITEM_ID: Long = 0
    }
}
