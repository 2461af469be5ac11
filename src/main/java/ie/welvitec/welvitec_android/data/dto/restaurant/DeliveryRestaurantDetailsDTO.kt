package ie.welvitec.welvitec_android.data.dto.restaurant

import com.google.gson.annotations.SerializedName
import ie.welvitec.welvitec_android.dao.model.Restaurant

/**
 * Ordering details of a delivery restaurant; the fields mean what they mean in dao.model.RestaurantDetails.
 */
data class DeliveryRestaurantDetailsDTO(
    @SerializedName("VirtualRestaurantId")
    val virtualRestaurantId: Long? = null,
    @SerializedName("PhysicalRestaurantId")
    val physicalRestaurantId: Long? = null,
    @SerializedName("RestaurantType")
    val restaurantType: Restaurant.RestaurantType? = null,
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
    @SerializedName("PickupLocationType")
    val pickupLocationType: Int? = null,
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
    val locationServiceFixedFeeCash: Double? = null
)
