/*
 * Kinds of change that BasketHelper records on basket entries, each with an integer code.
 */
package ie.welvitec.welvitec_android.fragment.basket

enum class ItemChangeType(val updateType: Int) {
    NONE(-1),
    PRICE(0),
    NAME(1),
    ITEM_AVAILABILITY(2),
    ITEM_OPTION_AVAILABILITY(3),
    OPTION_ELEMENT_AVAILABILITY_REQUIRED(4)
}
