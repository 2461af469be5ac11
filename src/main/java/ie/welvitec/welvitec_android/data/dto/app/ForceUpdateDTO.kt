package ie.welvitec.welvitec_android.data.dto.app

import com.google.gson.annotations.SerializedName

/**
 * Update prompts; versions are dot-separated numbers such as "1.6.12".
 */
data class ForceUpdateDTO(
    @SerializedName("MinimumVersion")
    val minimumVersion: String? = null,
    @SerializedName("MinimumVersionMessage")
    val minimumVersionMessage: String? = null,
    @SerializedName("RecommendedVersion")
    val recommendedVersion: String? = null,
    @SerializedName("RecommendedVersionMessage")
    val recommendedVersionMessage: String? = null
)
