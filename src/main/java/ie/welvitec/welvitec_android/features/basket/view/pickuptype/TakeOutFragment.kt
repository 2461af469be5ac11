package ie.welvitec.welvitec_android.features.basket.view.pickuptype

import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE

/**
 * Take-out is the only pickup type.
 */
class TakeOutFragment : PickupTypeButtonsFragment() {
    /**
     * Without table service, pickupLocationId is always null.
     */
    override val pickupTypes = listOf(PICKUP_TYPE.TAKE_OUT)
}
