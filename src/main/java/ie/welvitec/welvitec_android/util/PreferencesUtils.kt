package ie.welvitec.welvitec_android.util

import android.content.Context

/**
 * Keeps the user's choice between delivery (true) and collection (false).
 */
object PreferencesUtils {

    /**
     * Renaming the file or key loses the saved choice on existing installs.
     */
    private const val PREFERENCES_NAME = "user_preferences"
    private const val KEY_IS_DELIVERY = "is_delivery"

    @JvmStatic
    fun saveIsDelivery(context: Context, isDelivery: Boolean) {
        // apply() writes in the background; a read straight after already sees the new value.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_IS_DELIVERY, isDelivery)
            .apply()
    }

    /**
     * Delivery until the user chooses otherwise.
     */
    @JvmStatic
    fun restoreIsDelivery(context: Context): Boolean =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_IS_DELIVERY, true)
}
