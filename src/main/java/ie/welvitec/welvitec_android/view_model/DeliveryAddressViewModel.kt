package ie.welvitec.welvitec_android.view_model

import androidx.lifecycle.ViewModel

/**
 * The id of the saved delivery address the restaurant type picker marks as the target, shared by
 * the activity's screens.
 */
class DeliveryAddressViewModel : ViewModel() {

    /**
     * Plain state, not LiveData: readers pull it when needed and are never told of a change. Null
     * means no target is set.
     */
    private var targetId: Int? = null

    fun setTargetDeliveryAddressId(id: Int?) {
        targetId = id
    }

    fun getTargetDeliveryAddressId(): Int? = targetId
}
