package ie.welvitec.welvitec_android.data.dto.submit

import com.google.gson.annotations.SerializedName

/**
 * Places a created order paid through Google Pay, with the Stripe payment method made from it.
 */
data class SubmitOrderPayButtonDTO(
    @SerializedName("StripePaymentMethodId")
    val stripePaymentMethodId: String,
    @SerializedName("OrderId")
    val orderId: Int,
    @SerializedName("ChefNotes")
    val chefNotes: String?
)
