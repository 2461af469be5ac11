package ie.welvitec.welvitec_android.model.net

import com.google.gson.annotations.SerializedName
import ie.welvitec.welvitec_android.data.dto.voucher.ApplyCodeToOrderDto

/**
 * The created order's id and the vouchers already applied to it.
 */
data class OrderResponseDto(
    @SerializedName("OrderId")
    val orderId: Int? = null,
    @SerializedName("VoucherBasketItems")
    val voucherBasketItems: List<ApplyCodeToOrderDto>? = null
)
