package ie.welvitec.welvitec_android.util

import ie.welvitec.welvitec_android.dao.model.Restaurant

object MenuHelper {

    /**
     * True when the menu id is the restaurant's menu id; any null gives false.
     */
    @JvmStatic
    fun isTheSameMenu(restaurant: Restaurant?, menuId: Long?): Boolean {
        // Compared as text, so 12 matches "12" but not "012".
        return restaurant != null && menuId != null && menuId.toString() == restaurant.menuId
    }
}
