package ie.welvitec.welvitec_android.data.dto.account

import com.google.gson.annotations.SerializedName

/**
 * Texts of the age confirmation asked before alcohol is ordered, as the server words them.
 */
data class RequireAgeConfirmationForAlcoholDTO(
    @SerializedName("DisplayConfirmationPrompt")
    val displayConfirmationPrompt: Boolean = false,
    @SerializedName("Message")
    val message: String? = null,
    @SerializedName("OkButtonText")
    val okButtonText: String? = null,
    @SerializedName("DenyButtonText")
    val denyButtonText: String? = null
)
