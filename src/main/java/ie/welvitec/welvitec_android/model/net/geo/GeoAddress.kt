/*
 * Holds one reverse-geocoding result that Gson reads from snake_case keys; every address-part
 * accessor searches addressComponents in list order through component.
 */
package ie.welvitec.welvitec_android.model.net.geo

import com.google.gson.annotations.SerializedName

/**
 * One reverse-geocoding result; each helper returns the long name of the first component of its
 * type, or null.
 */
data class GeoAddress(
    @SerializedName("formatted_address")
    val formattedAddress: String? = null,
    @SerializedName("address_components")
    val addressComponents: List<AddressComponent> = emptyList()
) {
    fun house(): String? = component("street_number")

    fun street(): String? = component("route")

    fun city(): String? = component("locality")

    fun state(): String? = component("administrative_area_level_1")

    fun country(): String? = component("country")

    /**
     * For components [locality "A", locality "B"], city() gives "A"; an empty list gives null.
     */
    private fun component(type: String): String? =
        addressComponents.firstOrNull { it.types.contains(type) }?.longName

    /**
     * One component may list several types and so answer more than one accessor.
     */
    data class AddressComponent(
        @SerializedName("long_name")
        val longName: String? = null,
        @SerializedName("types")
        val types: List<String> = emptyList()
    )
}
