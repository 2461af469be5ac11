package ie.welvitec.welvitec_android.dao.model

import com.google.gson.annotations.SerializedName

/**
 * Ordering details of a restaurant: delivery type, fees, tax, payment, pickup and pre-order
 * settings. Fee percentages are percent values (2.0 means 2%).
 */
data class RestaurantDetails(
    @SerializedName("VirtualRestaurantId")
    val virtualRestaurantId: Long? = null,
    @SerializedName("PhysicalRestaurantId")
    val physicalRestaurantId: Long? = null,
    @SerializedName("RestaurantType")
    val restaurantType: Restaurant.RestaurantType? = null,
    // 1 pickup, 2 delivery, as in model.net.DeliveryType
    @SerializedName("DeliveryType")
    val deliveryType: Int? = null,
    @SerializedName("Open")
    val open: Boolean? = null,
    @SerializedName("TimesForPreorderIfConsist")
    val timesForPreorderIfConsist: List<String>? = null,
    @SerializedName("AllowPreOrdersAndTableService")
    val allowPreOrdersAndTableService: Boolean? = null,
    @SerializedName("PreorderTimesRequireExplicitSelect")
    val preorderTimesRequireExplicitSelect: Boolean? = null,
    @SerializedName("AcceptCardOrders")
    val acceptCardOrders: Boolean = false,
    @SerializedName("AcceptCashOrders")
    val acceptCashOrders: Boolean = false,
    @SerializedName("AllowVouchers")
    val allowVouchers: Boolean? = null,
    @SerializedName("AllowChefNotes")
    val allowChefNotes: Boolean = false,
    // null when the restaurant offers no pickup location choice
    @SerializedName("PickupLocationType")
    val pickupLocationType: Int? = null,
    // the pickup type codes offered (take-out, table service, dine-in)
    @SerializedName("PickupLocationTypeCodes")
    val pickupLocationTypeCodes: List<Int>? = null,
    @SerializedName("TableServiceCategory")
    val tableServiceCategory: Int? = null,
    @SerializedName("PickupLocationOptions")
    val pickupLocationOptions: String? = null,
    @SerializedName("DeliveryFee")
    val deliveryFee: Double? = null,
    @SerializedName("DeliveryFeeTaxAmount")
    val deliveryFeeTaxAmount: Double? = null,
    @SerializedName("DisplayTax")
    val displayTax: Boolean? = null,
    // 1: tax is added on top of the basket price
    @SerializedName("TaxType")
    val taxType: Int? = null,
    @SerializedName("PercentVat")
    val percentVat: Double? = null,
    @SerializedName("FixedVat")
    val fixedVat: Double? = null,
    @SerializedName("PercentVatCash")
    val percentVatCash: Double? = null,
    @SerializedName("FixedVatCash")
    val fixedVatCash: Double? = null,
    @SerializedName("LocationServicePercentFeeCard")
    val locationServicePercentFeeCard: Double? = null,
    @SerializedName("LocationServiceFixedFeeCard")
    val locationServiceFixedFeeCard: Double? = null,
    @SerializedName("LocationServicePercentFeeCash")
    val locationServicePercentFeeCash: Double? = null,
    @SerializedName("LocationServiceFixedFeeCash")
    val locationServiceFixedFeeCash: Double? = null,
    /** The food total below which the basket is not kept (BasketFragment's min_price). */
    @SerializedName("MinimumOrder")
    val minimumOrder: Double? = null
)
