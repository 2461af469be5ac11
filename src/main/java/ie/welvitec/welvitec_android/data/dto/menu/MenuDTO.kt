package ie.welvitec.welvitec_android.data.dto.menu

import com.google.gson.annotations.SerializedName
import ie.welvitec.welvitec_android.dao.model.ConcessionStore
import ie.welvitec.welvitec_android.dao.model.MenuSection

/**
 * A menu as the server sends it; sections, dishes, options and elements use the stored models'
 * keys.
 */
data class MenuDTO(
    @SerializedName("MenuId")
    val menuId: Long? = null,
    @SerializedName("VersionGuid")
    val versionGuid: String? = null,
    @SerializedName("MenuSections")
    val menuSections: List<MenuSection>? = null,
    @SerializedName("ConcessionStores")
    val concessionStores: List<ConcessionStore>? = null
)
