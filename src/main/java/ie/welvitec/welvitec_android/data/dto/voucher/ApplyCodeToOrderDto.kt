package ie.welvitec.welvitec_android.data.dto.voucher

import com.google.gson.annotations.SerializedName

/**
 * A voucher applied to an order. A discount has a negative amount.
 */
data class ApplyCodeToOrderDto(
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Description")
    val description: String? = null,
    @SerializedName("Amount")
    val amount: Double = 0.0,
    @SerializedName("TaxAmount")
    val taxAmount: Double = 0.0
)
