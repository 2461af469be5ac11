/*
 * Base holding a mutable change kind, which is NONE until BasketHelper sets one.
 */
package ie.welvitec.welvitec_android.fragment.basket

open class UpdateItemType (
    var changeType : ItemChangeType = ItemChangeType.NONE
)
