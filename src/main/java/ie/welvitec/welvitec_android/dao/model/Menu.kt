package ie.welvitec.welvitec_android.dao.model

import com.google.gson.annotations.SerializedName

/**
 * A restaurant menu with its sections and concession stores.
 */
data class Menu(
    @SerializedName("Id")
    val id: Long? = null,
    @SerializedName("VersionGuid")
    val versionGuid: String? = null,
    @SerializedName("MenuSections")
    val menuSections: List<MenuSection>? = null,
    @SerializedName("ConcessionStores")
    val concessionStores: List<ConcessionStore>? = null
)
