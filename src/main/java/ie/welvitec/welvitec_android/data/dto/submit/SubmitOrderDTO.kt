package ie.welvitec.welvitec_android.data.dto.submit

import com.google.gson.annotations.SerializedName

/**
 * Places a created order, paid with the given payment account.
 */
data class SubmitOrderDTO(
    @SerializedName("PaymentAccountId")
    val paymentId: Int,
    @SerializedName("OrderId")
    val orderId: Int,
    @SerializedName("ChefNotes")
    val chefNotes: String?
)
