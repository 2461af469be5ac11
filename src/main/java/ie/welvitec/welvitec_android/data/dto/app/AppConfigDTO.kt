/*
 * Gson model of the server's app configuration: which order modes and screens are enabled, the
 * delivery zone, update prompts, contact details and analytics tokens. Most fields are nullable
 * and stay null when absent. The two layout flags default to false. isOutsideDeliveryZone combines
 * the zone centre and radius to test a location.
 */
package ie.welvitec.welvitec_android.data.dto.app

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.CoordinatesDto

/**
 * App configuration sent by the server.
 */
data class AppConfigDTO(
    // 1 and 2 start from the restaurant type picker
    @SerializedName("AddressEntryType")
    val addressEntryType: Int? = null,
    @SerializedName("DeliveryEnabled")
    val deliveryEnabled: Boolean? = null,
    @SerializedName("PickupEnabled")
    val pickupEnabled: Boolean? = null,
    @SerializedName("DineInEnabled")
    val dineInEnabled: Boolean? = null,
    @SerializedName("DisplayDeliveryRestaurantListScreen")
    val displayDeliveryRestaurantListScreen: Boolean? = null,
    @SerializedName("DisplayPickupRestaurantListScreen")
    val displayPickupRestaurantListScreen: Boolean? = null,
    @SerializedName("DeliveryZoneCenter")
    val deliveryZoneCenter: CoordinatesDto? = null,
    @SerializedName("DeliveryZoneRadiusKm")
    val deliveryZoneRadiusKm: Double? = null,
    @SerializedName("IsGDPRCompliant")
    val isGDPRCompliant: Boolean = false,
    @SerializedName("IsNewAddressLayout")
    val isNewAddressLayout: Boolean = false,
    @SerializedName("ContactPhoneNumber")
    val contactPhoneNumber: String? = null,
    @SerializedName("ForceUpdate")
    val forceUpdate: ForceUpdateDTO? = null,
    @SerializedName("PlayStoreUrl")
    val playStoreUrl: String? = null,
    @SerializedName("MixpanelToken")
    val mixpanelToken: String? = null,
    @SerializedName("GoogleAnalyticsTokens")
    val googleAnalyticsTokens: ArrayList<String>? = null,
    @SerializedName("FacebookToken")
    val facebookToken: String? = null,
    // where the contact form's e-mail goes
    @SerializedName("ContactEmailAddress")
    val contactEmailAddress: String? = null
) {
    /**
     * True when the location lies farther from the zone centre than its radius; with no zone
     * configured nothing is outside.
     */
    fun isOutsideDeliveryZone(location: LatLng): Boolean {
        // With no centre or no radius there is no zone, so the location counts as inside.
        val center = deliveryZoneCenter ?: return false
        val radiusKm = deliveryZoneRadiusKm ?: return false
        // Location.distanceBetween writes its results into this array, putting the distance in
        // metres at index 0.
        val distanceMeters = FloatArray(1)
        Location.distanceBetween(center.latitude, center.longitude, location.latitude, location.longitude, distanceMeters)
        // The radius is converted from km to metres, and the comparison is strict. With a 2.5 km
        // radius, a point 2600 m away is outside, while one exactly 2500 m away is not.
        return distanceMeters[0] > radiusKm * 1000
    }
}
