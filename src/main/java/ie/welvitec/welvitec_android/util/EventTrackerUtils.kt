/*
 * Each public method names one fixed event and passes its arguments as key and value pairs to the
 * private log, which writes a single info line through Timber. Nothing is kept between calls, so
 * the methods can be called in any order and from anywhere.
 */
package ie.welvitec.welvitec_android.util

import timber.log.Timber

/**
 * Analytics events of the user's steps. No analytics service is part of this build, so they are
 * written to the log.
 */
object EventTrackerUtils {

    @JvmStatic
    fun logChangeCollectionTime() = log("change_collection_time")

    @JvmStatic
    fun logOpenCheckoutScreen() = log("open_checkout_screen")

    @JvmStatic
    fun logRemoveItemFromBasket(itemName: String?) = log("remove_item_from_basket", "item_name" to itemName)

    @JvmStatic
    fun logPaymentMethodSelected() = log("payment_method_selected")

    @JvmStatic
    fun logPlaceOrder() = log("place_order")

    @JvmStatic
    fun logAddVoucher() = log("add_voucher")

    @JvmStatic
    fun logAddNote() = log("add_note")

    @JvmStatic
    fun logReorderFromHistory(orderId: Int, totalAmount: Double) =
        log("reorder_from_history", "order_id" to orderId, "total_amount" to totalAmount)

    @JvmStatic
    fun logCollectionSelected() = log("collection_selected")

    @JvmStatic
    fun openRestaurantMenuOptionsScreen() = log("open_restaurant_menu_options_screen")

    @JvmStatic
    fun logAddToBasket(virtualRestaurantId: String?, menuSectionName: String?) =
        log("add_to_basket", "virtual_restaurant_id" to virtualRestaurantId, "menu_section_name" to menuSectionName)

    @JvmStatic
    fun logRateOrder(orderId: Int, rate: Int) = log("rate_order", "order_id" to orderId, "rate" to rate)

    private fun log(event: String, vararg params: Pair<String, Any?>) {
        // The pairs become a map printed after the event name. For example, logRateOrder(12, 4)
        // writes "event rate_order {order_id=12, rate=4}", and an event without arguments ends
        // with "{}". A null argument is printed as null.
        Timber.i("event %s %s", event, params.toMap())
    }
}
