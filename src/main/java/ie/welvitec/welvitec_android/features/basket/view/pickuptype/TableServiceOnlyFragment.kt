/*
 * Table service only. The table options travel in the arguments, so they survive recreation.
 */
package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import android.os.Bundle
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * Table service is the only pickup type; the table is chosen from the options given.
 */
class TableServiceOnlyFragment : PickupTypeButtonsFragment() {

    /**
     * With a single type, pickupLocationId always equals the chosen table.
     */
    override val pickupTypes = listOf(PICKUP_TYPE.TABLE_SERVICE)

    /**
     * If null was passed to newInstance, the spinner shows only the prompt.
     */
    override val pickupLocationOptions: String?
        get() = arguments?.getString(ARG_PICKUP_LOCATION_OPTIONS)

    companion object {
        @JvmStatic
        fun newInstance(tableServiceCategory: Int, pickupLocationOptions: String?) = TableServiceOnlyFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TABLE_SERVICE_CATEGORY, tableServiceCategory)
                putString(ARG_PICKUP_LOCATION_OPTIONS, pickupLocationOptions)
            }
        }
    }
}
