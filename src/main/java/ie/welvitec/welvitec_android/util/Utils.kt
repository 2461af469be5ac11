package ie.welvitec.welvitec_android.util

import android.content.Context
import android.content.Intent
import android.location.Address
import android.net.Uri
import ie.welvitec.welvitec_android.model.net.geo.GeoAddress

object Utils {

    /**
     * Opens the dialer with the number filled in.
     */
    @JvmStatic
    fun startCallFromPhoneNumber(context: Context, phoneNumber: String) {
        // ACTION_DIAL only fills in the dialer and needs no call permission.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
    }

    /**
     * Address fields for the new (USA style) address form, where the state is the admin area.
     */
    @JvmStatic
    fun fillDeliveryAddressByNewAddressLayout(geoAddress: GeoAddress, address: Address) {
        // Every field is overwritten, replacing values already set on the address.
        address.subThoroughfare = geoAddress.house()
        address.thoroughfare = geoAddress.street()
        address.locality = geoAddress.city()
        address.adminArea = geoAddress.state()
        address.countryName = geoAddress.country()
    }
}
