package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * The pickup-type buttons shown in the basket: the chosen type and, for table service, the chosen
 * table.
 */
interface IPickupTypeButtonsFragment {

    /**
     * Null while no table is chosen, and for types without a table.
     */
    val pickupLocationId: Int?

    val pickupType: PICKUP_TYPE
}
