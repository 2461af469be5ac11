package ie.welvitec.welvitec_android.dao.model

import com.google.gson.annotations.SerializedName

/**
 * One section of a menu with its dishes and the times it is available.
 */
data class MenuSection(
    @SerializedName("Id")
    val id: Long? = null,
    // id of the Menu this section belongs to
    @SerializedName("MenuId")
    val menuId: Long? = null,
    // set when the section belongs to a concession store of the menu
    @SerializedName("ConcessionStoreId")
    val concessionStoreId: String? = null,
    @SerializedName("Name")
    val name: String? = null,
    // 0: always available; 1: available only during availableTimes
    @SerializedName("AvailabilityMode")
    val availabilityMode: Int = 0,
    @SerializedName("AvailableTimes")
    val availableTimes: List<AvailableTime>? = null,
    @SerializedName("SectionItems")
    val sectionItems: List<SectionItem> = emptyList()
) {
    /**
     * A null list becomes empty, so callers can loop over it without checking for null.
     */
    fun getAvailableTimesParsed(): List<AvailableTime> = availableTimes ?: emptyList()

    /**
     * A weekly time window, in the restaurant's time zone. dayOfWeek is 1 (Monday) to 7 (Sunday);
     * times are "HH:mm".
     */
    data class AvailableTime(
        @SerializedName("DayOfWeek")
        val dayOfWeek: Int = 0,
        @SerializedName("StartTime")
        val startTime: String? = null,
        @SerializedName("EndTime")
        val endTime: String? = null
    )
}
