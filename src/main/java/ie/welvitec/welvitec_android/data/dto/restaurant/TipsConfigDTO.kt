package ie.welvitec.welvitec_android.data.dto.restaurant

import com.google.gson.annotations.SerializedName

/**
 * Tip settings of a restaurant.
 */
data class TipsConfigDTO(
    @SerializedName("TipsEnabled")
    val tipsEnabled: Boolean? = null
)
