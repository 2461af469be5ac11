/*
 * Store entry read from JSON by Gson field names and passed between Android components as a
 * Parcelable. writeToParcel and createFromParcel must keep the same field order (id, menuId, name,
 * description, imageUrl). A new field has to be added at the same place in both.
 */
package ie.welvitec.welvitec_android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A concession store inside a restaurant's menu; opening one shows the menu sections whose
 * concessionStoreId is its id.
 */
data class ConcessionStore(
    @SerializedName("Id")
    val id: String = "",
    // id of the Menu this store belongs to
    @SerializedName("MenuId")
    val menuId: Long? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Description")
    val description: String? = null,
    @SerializedName("ImageUrl")
    val imageUrl: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Uses writeValue rather than writeLong so that a null menuId survives; readValue returns
        // it as a boxed Long or null.
        parcel.writeValue(menuId)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConcessionStore> {
            // A null id read back becomes an empty string, as with the constructor default.
            override fun createFromParcel(parcel: Parcel) = ConcessionStore(
                parcel.readString() ?: "",
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<ConcessionStore>(size)
        }
    }
}
