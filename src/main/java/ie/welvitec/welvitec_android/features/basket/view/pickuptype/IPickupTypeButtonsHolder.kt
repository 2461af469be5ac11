package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * Parent of a pickup-type buttons fragment; told of each change of type or table.
 */
interface IPickupTypeButtonsHolder {
    /**
     * Also called when only the table changed, with the unchanged type. The table is read from the
     * fragment's pickupLocationId.
     */
    fun selectedPickupTypeButton(pickupType: PICKUP_TYPE)
}
