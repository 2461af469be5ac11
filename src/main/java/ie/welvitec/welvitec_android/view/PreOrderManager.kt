package ie.welvitec.welvitec_android.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetCurrentRestaurantDetailsUseCase
import ie.welvitec.welvitec_android.misc.RestaurantInfoUtils
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.view.pre_order_view_slots.DeliverySlot
import org.koin.core.component.KoinApiExtension
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The pre-order slots of the basket's restaurant and the chosen one, whose key is kept in the
 * Basket.
 */
@OptIn(KoinApiExtension::class)
class PreOrderManager : KoinComponent {

    private val getCurrentRestaurantDetailsUseCase: GetCurrentRestaurantDetailsUseCase by inject()

    /**
     * Only signals a change; the value is always true.
     */
    private val slotsDataChanged = MutableLiveData<Boolean>()

    var deliverySlots: List<DeliverySlot> = emptyList()
        set(value) {
            field = value
            // setValue must run on the main thread, so deliverySlots must be set there.
            slotsDataChanged.value = true
        }

    /**
     * Asked of the use case on every read, not cached.
     */
    val restaurantDetails: RestaurantDetails?
        get() = getCurrentRestaurantDetailsUseCase()

    /**
     * The slot whose key the basket holds, while it is still offered.
     */
    private val selectedPreOrderTime: DeliverySlot?
        get() {
            val key = Basket.getInstance().preOrderKey
            // A null key or one no longer in the list gives null; the key stays in the basket
            // until cleared.
            return deliverySlots.firstOrNull { it.key == key }
        }

    /**
     * The chosen slot, or else the first one that is not full.
     */
    val initialPreOrderTime: DeliverySlot?
        get() = selectedPreOrderTime ?: deliverySlots.firstOrNull { !it.isFull }

    /**
     * String with one %s for the slot's label: collection or delivery time.
     */
    val timePrefix: Int
        get() {
            val details = restaurantDetails
            // Without details the collection prefix is used.
            return if (details != null && RestaurantInfoUtils.isDelivery(details)) R.string.Delivery_time_prefix else R.string.Collection_time_prefix
        }

    fun observeSlotsDataChanged(): LiveData<Boolean> = slotsDataChanged

    fun canShowTimesForPreOrder(): Boolean = deliverySlots.isNotEmpty()

    /**
     * An empty list does not count as all full.
     */
    fun areAllPreOrderSlotsFull(): Boolean = deliverySlots.isNotEmpty() && deliverySlots.all { it.isFull }

    /**
     * False when nothing is chosen or the chosen key is no longer offered.
     */
    fun isSelectedPreOrderTimeFull(): Boolean = selectedPreOrderTime?.isFull == true

    fun clearPreOrderKey() {
        // The pop-up's tick and selectedPreOrderTime both follow this key, so both drop the
        // choice.
        Basket.getInstance().preOrderKey = null
    }
}
