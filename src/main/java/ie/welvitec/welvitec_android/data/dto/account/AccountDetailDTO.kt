package ie.welvitec.welvitec_android.data.dto.account

import com.google.gson.annotations.SerializedName

/**
 * Profile of the signed-in account.
 */
data class AccountDetailDTO(
    @SerializedName("CustomerName")
    val customerName: String? = null,
    @SerializedName("PhoneNumber")
    val phoneNumber: String? = null,
    @SerializedName("EmailAddress")
    val emailAddress: String? = null,
    // null when no age confirmation is configured for the account
    @SerializedName("RequireAgeConfirmationForAlcohol")
    val requireAgeConfirmationForAlcoholDTO: RequireAgeConfirmationForAlcoholDTO? = null,
    // 1 asks for the e-mail address for special offers, 2 asks with no way to decline; else not asked
    @SerializedName("EmailRequestMode")
    val emailRequestMode: Int? = null
)
