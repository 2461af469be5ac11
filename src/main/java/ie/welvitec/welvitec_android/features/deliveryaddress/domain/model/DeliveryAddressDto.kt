/*
 * Holds one delivery or collection address exchanged through Gson, with the map position kept in a
 * nested CoordinatesDto. Helpers turn those coordinates into an Android Location or a Maps LatLng,
 * sort the address by its delivery location id, and join the text fields into one display line.
 */
package ie.welvitec.welvitec_android.features.deliveryaddress.domain.model

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import ie.welvitec.welvitec_android.model.net.DeliveryType

data class DeliveryAddressDto(

    @SerializedName("Coordinates")
    var coordinates: CoordinatesDto = CoordinatesDto(0.0, 0.0),

    @SerializedName("DeliveryLocationId")
    var deliveryLocationId: Int? = null,

    @SerializedName("AddressString")
    var addressString: String? = null,

    @SerializedName("Building")
    var building: String = "",

    @SerializedName("Street")
    var street: String = "",

    @SerializedName("Town")
    var town: String = "",

    var state: String = "",

    @SerializedName("PostCode")
    var postCode: String? = null,

    @SerializedName("FullAddressJson")
    var fullAddressJson: String? = null,

    @SerializedName("DeliveryInstructions")
    var deliveryInstructions: String? = null,

    @SerializedName("AutoSelectThisLocation")
    var autoSelectThisLocation: Boolean? = null,

    @SerializedName("IsCustomAddress")
    var isCustomAddress: Boolean? = null,

    @SerializedName("wlid")
    var wlid: Int? = null
) {
    fun setCoordinates(latitude: Double, longitude: Double) {
        this.coordinates = CoordinatesDto(latitude, longitude)
    }

    /**
     * Built anew on each read from the current coordinates, so changing the returned Location does
     * not change this address.
     */
    val location: Location
        get() {
            val coordinateLocation = Location("")
            coordinateLocation.longitude = coordinates.longitude
            coordinateLocation.latitude = coordinates.latitude
            return coordinateLocation
        }

    fun getLatLng(): LatLng {
        return LatLng(coordinates.latitude, coordinates.longitude)
    }

    /**
     * A missing id and an id of 0 both count as collection; any other value, such as 5, makes this
     * a delivery address.
     */
    fun isCollectionAddress() = (deliveryLocationId == null || deliveryLocationId == 0)

    // Pickup for collection addresses, delivery otherwise
    fun getOrderType(): Int =
        if (isCollectionAddress()) DeliveryType.PICKUP_TYPE.type else DeliveryType.DELIVERY_TYPE.type

    /**
     * Street, building and town are joined with commas and the postcode follows a space, skipping
     * empty parts; for example, street Main St, an empty building, town Cork and postcode T12 give
     * Main St, Cork T12.
     */
    fun toAddressLine(): String {
        val addressBuilder = StringBuilder()
        if (street.isNotEmpty()) {
            addressBuilder.append(street)
            addressBuilder.append(COMMA_SEPARATION)
        }

        if (building.isNotEmpty()) {
            addressBuilder.append(building)
            addressBuilder.append(COMMA_SEPARATION)
        }

        if (town.isNotEmpty()) {
            addressBuilder.append(town)
        }

        if (postCode != null && postCode!!.isNotEmpty()) {
            addressBuilder.append(SPACE_SEPARATION)
            addressBuilder.append(postCode)
        }

        return addressBuilder.toString()
    }

    companion object {
        private const val COMMA_SEPARATION = ", "
        private const val SPACE_SEPARATION = " "
    }
}
