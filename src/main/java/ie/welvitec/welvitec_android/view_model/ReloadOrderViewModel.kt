package ie.welvitec.welvitec_android.view_model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto

/**
 * Activity-scoped: the order screen puts an order here after it changed (rated, reloaded), and the
 * order history in the same activity takes the new version.
 */
class ReloadOrderViewModel : ViewModel() {

    /**
     * Activity-scoped, so it outlives either screen. An observer that starts late still gets the
     * last order set.
     */
    val previousOrder = MutableLiveData<PreviousOrderDto>()

    fun setPreviousOrder(order: PreviousOrderDto) {
        // setValue must be called on the main thread. Observers see only the latest order, not
        // each one set.
        previousOrder.value = order
    }
}
