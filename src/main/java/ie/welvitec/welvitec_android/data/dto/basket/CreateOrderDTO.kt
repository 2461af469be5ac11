package ie.welvitec.welvitec_android.data.dto.basket

import com.google.gson.annotations.SerializedName
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.CoordinatesDto
import ie.welvitec.welvitec_android.model.net.OrderItemDmServerModel

/**
 * Request that creates an order from the basket; orderType is a model.net.DeliveryType code.
 */
data class CreateOrderDTO(
    @SerializedName("Coordinates")
    val coordinatesDto: CoordinatesDto?,
    @SerializedName("Tip")
    val tip: Double,
    @SerializedName("DeliveryLocationId")
    val deliveryLocationId: Int,
    @SerializedName("MenuItems")
    val menuItems: List<OrderItemDmServerModel>,
    @SerializedName("VirtualRestaurantId")
    val virtualRestaurantId: Long?,
    @SerializedName("RestaurantId")
    val restaurantId: Long?,
    @SerializedName("OrderType")
    val orderType: Int,
    @SerializedName("CurrentPreSchedulingKey")
    val currentPreSchedulingKey: String?,
    @SerializedName("PickupLocation")
    val pickupLocation: Int?,
    @SerializedName("PickupLocationId")
    val pickupLocationId: Int?,
    @SerializedName("PaymentAccountId")
    val paymentAccountId: Int?
)
