package ie.welvitec.welvitec_android.fragment.menu

import com.google.gson.annotations.SerializedName

/**
 * The menu a physical restaurant currently serves and that menu's version.
 */
data class CurrentMenuVersion(
    @SerializedName("MenuId")
    val menuId: Long? = null,
    @SerializedName("VersionGuid")
    val versionGuid: String? = null
)
