/*
 * Holds a new card's number, security code, and expiry month and year, which Gson serializes under
 * capitalized JSON keys.
 */
package ie.welvitec.welvitec_android.data.dto.account

import com.google.gson.annotations.SerializedName

data class AddNewPaymentCardDTO(
    @SerializedName("CardNumber")
    val cardNumber: String,
    @SerializedName("Cvv")
    val ccv: String,
    @SerializedName("ExpMonth")
    val expMonth: Int,
    @SerializedName("ExpYear")
    val expYear: Int
)
