package ie.welvitec.welvitec_android.model.net

import com.google.gson.annotations.SerializedName

/**
 * Reply to placing an order. deliveryType is 1 for collection; redirectUri is set when the payment
 * needs the customer's action.
 */
data class SubmitOrderResponse(
    @SerializedName("OrderPlacedMessage")
    val orderPlacedMessage: String? = null,
    @SerializedName("DisplayRateAppControl")
    val displayRateAppControl: Boolean = false,
    @SerializedName("DeliveryType")
    val deliveryType: Int = 0,
    @SerializedName("RestaurantAddress")
    val restaurantAddress: String? = null,
    // 0 when the order cannot be cancelled
    @SerializedName("CancelOrderPeriodSeconds")
    val cancelOrderPeriodSeconds: Int = 0,
    @SerializedName("RedirectUri")
    val redirectUri: String? = null
)
