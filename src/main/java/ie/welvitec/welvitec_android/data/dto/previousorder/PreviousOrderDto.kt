/*
 * Carries one past order as Gson reads it from the server JSON, each key named by @SerializedName.
 * Every constructor parameter has a default, so a key missing from the reply keeps its default: 0,
 * 0.0, false, an empty item list, an empty description or null. The one derived member,
 * paymentType, reduces the numeric account type to Card or Other by comparing it with
 * CARD_PAYMENT_ACCOUNT_TYPE. virtualRestaurantId, previousOrderItemVms and userRating are var and
 * can be changed after parsing.
 */
package ie.welvitec.welvitec_android.data.dto.previousorder

import com.google.gson.annotations.SerializedName

/**
 * A placed order with its items, fees, payment and rating. timeOrder is in epoch milliseconds.
 */
data class PreviousOrderDto(
    @SerializedName("OrderId")
    val orderId: Int = 0,
    // a model.RedirectOrderStates state
    @SerializedName("OrderState")
    val orderState: Int? = null,
    @SerializedName("TimeOrder")
    val timeOrder: Long = 0,
    @SerializedName("RestaurantName")
    val restaurantName: String? = null,
    @SerializedName("PhysicalRestaurantId")
    val physicalRestaurantId: Long = 0,
    @SerializedName("VirtualRestaurantId")
    var virtualRestaurantId: Int = 0,
    @SerializedName("VirtualRestaurantIdString")
    val virtualRestaurantIdString: String? = null,
    // a model.net.DeliveryType code
    @SerializedName("DeliveryType")
    val deliveryType: Int = 0,
    @SerializedName("DeliveryLocationId")
    val deliveryLocationId: Int? = null,
    @SerializedName("DeliveryLocationAddressString")
    val deliveryLocationAddressString: String? = null,
    @SerializedName("IsoCurrency")
    val isoCurrency: String? = null,
    @SerializedName("PreviousOrderItemVms")
    var previousOrderItemVms: List<PreviousOrderItemDto> = emptyList(),
    @SerializedName("DeliveryAmount")
    val deliveryAmount: Double = 0.0,
    @SerializedName("OnlineOrderingFee")
    val onlineOrderingFee: Double? = null,
    @SerializedName("TipAmount")
    val tipAmount: Double? = null,
    @SerializedName("TotalTax")
    val totalTax: Double? = null,
    @SerializedName("TotalAmount")
    val totalAmount: Double = 0.0,
    // 1 cash, 2 card, 4 Google Pay
    @SerializedName("PaymentAccountType")
    val paymentAccountType: Int? = null,
    @SerializedName("PaymentAccountDescription")
    val paymentAccountDescription: String = "",
    // 0 sad, 1 neutral, 2 happy; null when not rated
    @SerializedName("UserRating")
    var userRating: Int? = null,
    @SerializedName("IsHiddenFromRecentOrdersList")
    val isHiddenFromRecentOrdersList: Boolean = false
) {
    // Worked out on each read, not stored: an account type of 2 gives Card, while 1, 4, any other
    // number and null all give Other.
    val paymentType: PaymentType
        get() = if (paymentAccountType == CARD_PAYMENT_ACCOUNT_TYPE) PaymentType.Card else PaymentType.Other

    // Sealed, with two singleton objects, so a when over it needs no else branch.
    sealed class PaymentType {
        object Card : PaymentType()
        object Other : PaymentType()
    }

    companion object {
        const val CARD_PAYMENT_ACCOUNT_TYPE = 2
    }
}
