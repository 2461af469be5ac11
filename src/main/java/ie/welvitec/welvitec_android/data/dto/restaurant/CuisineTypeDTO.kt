/*
 * One cuisine type, an id and an optional name, read from server JSON.
 */
package ie.welvitec.welvitec_android.data.dto.restaurant

import com.google.gson.annotations.SerializedName

data class CuisineTypeDTO(
    @SerializedName("Id")
    val id: Int = 0,
    @SerializedName("Name")
    val name: String? = null
)
