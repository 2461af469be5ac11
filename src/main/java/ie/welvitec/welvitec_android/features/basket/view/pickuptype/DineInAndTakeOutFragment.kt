/*
 * Pickup-type buttons for take-out and dine-in only, with no table to choose.
 */
package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import android.os.Bundle
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * Take-out or dine-in, take-out chosen at the start.
 */
class DineInAndTakeOutFragment : PickupTypeButtonsFragment() {

    /**
     * Take-out comes first in this list, which is why the base class selects it at the start.
     */
    override val pickupTypes = listOf(PICKUP_TYPE.TAKE_OUT, PICKUP_TYPE.DINE_IN)

    companion object {
        @JvmStatic
        fun newInstance(tableServiceCategory: Int) = DineInAndTakeOutFragment().apply {
            // Stored under the key that PickupTypeButtonsFragment shares with its subclasses.
            arguments = Bundle().apply { putInt(ARG_TABLE_SERVICE_CATEGORY, tableServiceCategory) }
        }
    }
}
