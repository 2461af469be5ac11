/*
 * Joins an Address's house number and street, or returns the street alone.
 */
package ie.welvitec.welvitec_android.features.address.view.model

import android.location.Address

fun Address.getFullStreet(): String? {
    return if (this.subThoroughfare != null) this.subThoroughfare + " " + this.thoroughfare
    else this.thoroughfare
}
