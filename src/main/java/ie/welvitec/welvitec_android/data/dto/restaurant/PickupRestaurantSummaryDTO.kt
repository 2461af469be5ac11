package ie.welvitec.welvitec_android.data.dto.restaurant

import com.google.gson.annotations.SerializedName

/**
 * A physical restaurant near the given coordinates, offered for pickup (also the delivery summary).
 */
data class PickupRestaurantSummaryDTO(
    @SerializedName("VirtualRestaurantId")
    val virtualRestaurantId: Long? = null,
    @SerializedName("PhysicalRestaurantId")
    val physicalRestaurantId: Long? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Address")
    val address: String? = null,
    @SerializedName("PhoneNumber")
    val phoneNumber: String? = null,
    @SerializedName("IsOpenedAndActive")
    val isOpenedAndActive: Boolean? = null,
    @SerializedName("MenuId")
    val menuId: String? = null,
    @SerializedName("HasConcessionStore")
    val hasConcessionStore: Boolean? = null,
    @SerializedName("IsoCurrency")
    val isoCurrency: String? = null,
    @SerializedName("TimeZoneCode")
    val timeZoneCode: String? = null,
    @SerializedName("StripePublicKey")
    val stripePublicKey: String? = null,
    @SerializedName("RequireCustomerName")
    val requireCustomerName: Boolean? = null,
    @SerializedName("DistanceKm")
    val distanceKm: Double = 0.0,
    @SerializedName("DistanceMiles")
    val distanceMiles: Double = 0.0,
    @SerializedName("CuisineTypeIds")
    val cuisineTypeIds: List<Int>? = null,
    @SerializedName("TipsConfig")
    val tipsConfig: TipsConfigDTO? = null
)
