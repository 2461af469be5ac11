package ie.welvitec.welvitec_android.view.pre_order_view_slots

import com.google.gson.annotations.SerializedName

/**
 * A pre-order time slot: the label shown to the user and the key sent with the order. A full slot
 * can no longer be chosen.
 */
data class DeliverySlot(
    @SerializedName("Label")
    val label: String = "",
    @SerializedName("Key")
    val key: String = "",
    @SerializedName("IsFull")
    val isFull: Boolean = false
)
