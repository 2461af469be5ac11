package ie.welvitec.welvitec_android.util

import ie.welvitec.welvitec_android.model.AppSettings

/**
 * Shorthand for AppSettings.getInstance(); a missing appConfig or flag counts as false below.
 */
fun appSettings(): AppSettings = AppSettings.getInstance()

/**
 * Whether pickup opens the restaurant list rather than going straight to a menu.
 */
fun AppSettings.displayPickupRestaurantListScreen(): Boolean =
    appConfig?.displayPickupRestaurantListScreen == true
