/*
 * Chooses the screen the app opens as root, and the fragment chain behind it, from the global
 * AppSettings config (address entry type, delivery, pickup and dine-in flags, list-screen flags),
 * the current location and extras on MainActivity's intent. openRootFragmentWithChain is the
 * start-up path. It may start the GDPR activity, then tries the restaurant type picker, the pickup
 * menu, the collection screen and the default fragment in that order, stopping at the first that
 * applies. Several paths write AppSettings.currentAddress before navigating. Fragments get their
 * input as Bundles with addresses serialized to JSON by Gson, so the key strings must match what
 * each fragment reads.
 */
package ie.welvitec.welvitec_android.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ie.welvitec.welvitec_android.MainActivity
import ie.welvitec.welvitec_android.NavigationHandler
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.features.deliveryaddress.view.DeliveryAddressFragment
import ie.welvitec.welvitec_android.fragment.address_entry.PickRestaurantTypeFragment
import ie.welvitec.welvitec_android.fragment.menu.menu.MenuFragment
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment
import ie.welvitec.welvitec_android.gdpr.UserDataManagementActivity
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.LocationSingleton
import ie.welvitec.welvitec_android.model.net.DeliveryType
import ie.welvitec.welvitec_android.util.appSettings
import ie.welvitec.welvitec_android.util.displayPickupRestaurantListScreen
import ie.welvitec.welvitec_android.util.EventTrackerUtils
import ie.welvitec.welvitec_android.util.PreferencesUtils
import ie.welvitec.welvitec_android.util.RestaurantRxUtils
import ie.welvitec.welvitec_android.view_model.CuisineTypeViewModel
import ie.welvitec.welvitec_android.view_model.DeliveryAddressViewModel

class Workflows {
    companion object {

        /**
         * Picks the root from config: the picker for entry types 1 and 2, the pickup list or menu
         * when delivery is off, otherwise the map. mainActivity is used only for the picker
         * branch; the others navigate through navigationHandler, and activity matters only if it
         * is a MainActivity.
         */
        @JvmStatic
        fun openRootScreen(
            mainActivity: MainActivity,
            navigationHandler: NavigationHandler,
            activity: Activity?,
            address: DeliveryAddressDto?
        ) {

            // Address entry types 1 and 2 start from the restaurant type picker
            when (AppSettings.getInstance().appConfig.addressEntryType) {
                2, 1 -> {
                    // Clearing the back stack leaves the picker as the only screen; the saved
                    // address list JSON is passed on unchanged and is null when the intent lacks
                    // that extra.
                    mainActivity.clearBackStack()
                    mainActivity.openFragment(
                        PickRestaurantTypeFragment.newInstance(
                            mainActivity.intent.getStringExtra("listDeliveryAddresses")
                        )
                    )
                    // Returning here skips the delivery checks, so entry types 1 and 2 never reach
                    // the map.
                    return
                }
            }

            // Delivery disabled: open the pickup restaurant list or the menu directly
            if (AppSettings.getInstance().appConfig.deliveryEnabled != null &&
                AppSettings.getInstance().appConfig.deliveryEnabled == false
            ) {
                // The pickup address is built from AppSettings.lastLocation, whereas onPickupHere
                // uses LocationSingleton.
                val deliveryAddressDto = DeliveryAddressDto()
                deliveryAddressDto.setCoordinates(
                    AppSettings.getInstance().lastLocation.latitude,
                    AppSettings.getInstance().lastLocation.longitude
                )

                val arguments = Bundle()
                // The list screen reads the address under "deliveryAddress", while the menu below
                // gets "address" plus "restaurant_type"; the keys differ per target fragment.
                if (appSettings().displayPickupRestaurantListScreen()) {
                    arguments.putString("deliveryAddress", Gson().toJson(deliveryAddressDto))
                    navigationHandler.openRootFragment(RestaurantsFragment::class.java, arguments)
                    return
                }

                arguments.putInt("restaurant_type", deliveryAddressDto.getOrderType())
                arguments.putString("address", Gson().toJson(deliveryAddressDto))
                // Restaurants are loaded only when a MainActivity was passed; otherwise the menu
                // opens without that load.
                if (activity is MainActivity) {
                    activity.loadRestaurantsByAddress(deliveryAddressDto)
                }

                navigationHandler.openRootFragment(MenuFragment::class.java, arguments)
                return
            }

            val arguments = Bundle()
            // Without a saved delivery location id the map opens with an empty Bundle.
            if (address?.deliveryLocationId != null) {
                arguments.putInt("currentDeliveryId", address.deliveryLocationId!!)
            }

            navigationHandler.openRootFragment(MapFragment::class.java, arguments)
        }

        /**
         * Start-up routing. Each branch returns after navigating, so the order of checks decides
         * which screen wins when several conditions hold.
         */
        fun openRootFragmentWithChain(mainActivity: MainActivity) {
            // startActivity does not block, so the GDPR activity opens while the routing below
            // still sets up the root fragment underneath it.
            showCookieManagementScreenIfNeeded(mainActivity)

            val appConfig = AppSettings.getInstance().appConfig
            when (appConfig.addressEntryType) {
                2, 1 -> {
                    mainActivity.clearBackStack()
                    mainActivity.openFragment(
                        PickRestaurantTypeFragment.newInstance(
                            mainActivity.intent.getStringExtra("listDeliveryAddresses")
                        )
                    )
                    return
                }
            }

            // Comparing with == false and == true treats null flags as unset, so a null
            // deliveryEnabled never takes this branch. Example: deliveryEnabled=false,
            // pickupEnabled=null, dineInEnabled=true leads to the pickup menu.
            if (appConfig.deliveryEnabled == false && (appConfig.pickupEnabled == true || appConfig.dineInEnabled == true)) {
                goRightToThePickupMenu(mainActivity)
                return
            }

            var canShowPickupFragment = false
            // Without a GPS fix canShowPickupFragment stays false, so the collection screen is
            // never chosen and the default fragment opens.
            if (LocationSingleton.getInstance().isGPSLocationExist) {
                val location = LocationSingleton.getInstance().locationInLatLng
                if (appConfig.isOutsideDeliveryZone(location)) {
                    canShowPickupFragment = true
                }
            }

            val canShowCollectionScreen =
                appConfig.pickupEnabled == true || appConfig.dineInEnabled == true
            // Outside the delivery zone with pickup available: open the collection screen, otherwise the default fragment
            val openCollectionScreenByDefault = canShowPickupFragment && canShowCollectionScreen
            // Example: GPS fix outside the delivery zone with pickupEnabled=true opens the
            // collection screen; the same fix inside the zone opens the default fragment.
            if (openCollectionScreenByDefault) {
                goRightToTheCollectionScreen(mainActivity)
            } else {
                goToDefaultFragment(mainActivity)
            }
        }

        private fun showCookieManagementScreenIfNeeded(mainActivity: MainActivity) {
            val isFirstAppStart = AppSettings.getInstance().isApplicationFirstStart

            // Runs only when both hold: first application start and a GDPR-compliant config. The
            // first-start flag is read here, not cleared.
            if (isFirstAppStart && AppSettings.getInstance().appConfig.isGDPRCompliant) {
                val cookieManagementIntent = Intent(
                    mainActivity,
                    UserDataManagementActivity::class.java
                )
                mainActivity.startActivity(cookieManagementIntent)
            }
        }

        /**
         * Chooses one of three outcomes from intent extras: the delivery restaurant list for an
         * auto-selected address, the pickup restaurant list, or the map. Nothing opens if the
         * activity has no intent.
         */
        private fun goToDefaultFragment(mainActivity: MainActivity) {
            val intent = mainActivity.intent
            if (intent == null) { return }

            val appConfig = AppSettings.getInstance().appConfig

            // Check if auto select is enabled. It makes sense if we have at least one address
            val addresses: List<DeliveryAddressDto>? = Gson().fromJson(
                intent.getStringExtra("listDeliveryAddresses"),
                object : TypeToken<List<DeliveryAddressDto>>() {}.type
            )
            // A missing extra gives a null list from Gson, which leaves targetAddress null and
            // rules out branch 1.
            var targetAddress: DeliveryAddressDto? = null
            if (addresses != null) {
                for (address in addresses) {
                    // The first address flagged for auto-select becomes the target; any later
                    // flagged ones are ignored.
                    if (address.autoSelectThisLocation!!) {
                        targetAddress = address
                        break
                    }
                }
            }

            val isDeliveryEnabled = appConfig.deliveryEnabled
            // Collapses the nullable config flag to a plain Boolean, with null counting as false.
            val deliveryRestaurantListScreenEnable =
                if (appConfig.displayDeliveryRestaurantListScreen == true) true else false
            val shouldSkipDeliveryRestaurantListScreen =
                intent.getBooleanExtra("skipDeliveryRestaurantScreen", false)

            // 1. If address exist and it's delivery and skip delivery restaurant screen - open restaurant list
            if (targetAddress != null && targetAddress!!.coordinates != null &&
                isDeliveryEnabled == true && deliveryRestaurantListScreenEnable && shouldSkipDeliveryRestaurantListScreen
            ) {
                // The map is placed first in the chain, so going back from the restaurant list
                // returns to the map.
                val fragmentsChain = listOf(
                    MapFragment::class.java, //use the map page as the root of the back stack
                    RestaurantsFragment::class.java
                )
                val arguments = Bundle()
                arguments.putInt(
                    "restaurant_type", DeliveryType.DELIVERY_TYPE.type
                )
                arguments.putString("deliveryAddress", Gson().toJson(targetAddress))
                arguments.putString(
                    "listDeliveryAddresses",
                    intent.getStringExtra("listDeliveryAddresses")
                )
                arguments.putInt("currentDeliveryId", targetAddress!!.deliveryLocationId!!)

                // The target is stored globally as well as passed in the arguments before the
                // chain opens.
                AppSettings.getInstance().currentAddress = targetAddress!!
                mainActivity.openFragmentsChain(fragmentsChain, true, arguments)
                return
            }

            // 2. If it's pickup with skip collection screen -> open collection
            val isPickupOrDineInEnabled =
                appConfig.pickupEnabled == true || appConfig.dineInEnabled == true
            val pickupRestaurantListScreenEnable =
                if (appConfig.displayPickupRestaurantListScreen == true) true else false
            val shouldSkipPickupRestaurantListScreen =
                intent.getBooleanExtra("skipPickupRestaurantScreen", false)
            // Reached only when branch 1 did not apply, and all three conditions must hold.
            // Example: dineInEnabled=true, displayPickupRestaurantListScreen=true and the extra
            // skipPickupRestaurantScreen=true open the map then the list with PICKUP_TYPE.
            if (isPickupOrDineInEnabled && pickupRestaurantListScreenEnable && shouldSkipPickupRestaurantListScreen) {

                val fragmentsChain = listOf(MapFragment::class.java, RestaurantsFragment::class.java)
                val fakeEmptyDeliveryAddress =
                    RestaurantRxUtils.makeFakeEmptyDeliveryAddress()
                AppSettings.getInstance().currentAddress =
                    fakeEmptyDeliveryAddress
                val arguments = Bundle()
                arguments.putInt(
                    "restaurant_type",
                    DeliveryType.PICKUP_TYPE.type
                )
                arguments.putString("deliveryAddress", Gson().toJson(fakeEmptyDeliveryAddress))
                arguments.putString(
                    "listDeliveryAddresses",
                    intent.getStringExtra("listDeliveryAddresses")
                )
                mainActivity.openFragmentsChain(fragmentsChain, true, arguments)
                return
            }

            // Fallback: the map opens as root with the saved address list and the first-open
            // animation flag.
            val arguments = Bundle()
            arguments.putString("listDeliveryAddresses", intent.getStringExtra("listDeliveryAddresses"))
            arguments.putBoolean("animateMapFirtsOpen", true);
            mainActivity.openRootFragment(MapFragment::class.java, arguments)
        }

        /**
         * Opens the pickup restaurant list or menu on top of the map
         */
        private fun goRightToTheCollectionScreen(mainActivity: MainActivity) {
            val appConfig = AppSettings.getInstance().appConfig
            // The chain holds only the map, which openRootFragmentsChain places behind the list or
            // menu given as its first argument.
            val fragmentsChain = listOf(MapFragment::class.java)
            val fakeEmptyDeliveryAddress = RestaurantRxUtils.makeFakeEmptyDeliveryAddress()
            val arguments = Bundle()
            arguments.putString("deliveryAddress", Gson().toJson(fakeEmptyDeliveryAddress))
            // Both address keys are filled so the list screen and the menu each find the address
            // under the key they read.
            arguments.putString("address", Gson().toJson(fakeEmptyDeliveryAddress))
            arguments.putInt("restaurant_type", DeliveryType.PICKUP_TYPE.type)
            AppSettings.getInstance().currentAddress = fakeEmptyDeliveryAddress
            if (appConfig.displayPickupRestaurantListScreen == true) {
                mainActivity.openRootFragmentsChain(
                    RestaurantsFragment::class.java,
                    fragmentsChain,
                    true,
                    arguments
                )
            } else {
                // The menu path loads restaurants for the empty address first, as every other menu
                // path here does.
                mainActivity.loadRestaurantsByAddress(fakeEmptyDeliveryAddress)
                mainActivity.openRootFragmentsChain(
                    MenuFragment::class.java,
                    fragmentsChain,
                    true,
                    arguments
                )
            }
        }

        /**
         * Opens pickup menu immediately
         */
        private fun goRightToThePickupMenu(mainActivity: MainActivity) {
            // Unlike goRightToTheCollectionScreen, there is no map behind the screen, and
            // AppSettings.currentAddress is left unchanged.
            val appConfig = AppSettings.getInstance().appConfig
            val fakeEmptyDeliveryAddress = RestaurantRxUtils.makeFakeEmptyDeliveryAddress()
            val arguments = Bundle()
            arguments.putString("deliveryAddress", Gson().toJson(fakeEmptyDeliveryAddress))
            arguments.putString("address", Gson().toJson(fakeEmptyDeliveryAddress))
            arguments.putInt("restaurant_type", DeliveryType.PICKUP_TYPE.type)
            if (appConfig.displayPickupRestaurantListScreen == true) {
                mainActivity.openRootFragment(RestaurantsFragment::class.java, arguments)
            } else {
                mainActivity.loadRestaurantsByAddress(fakeEmptyDeliveryAddress)
                mainActivity.openRootFragment(MenuFragment::class.java, arguments)
            }
        }

        /**
         * Handles the user choosing collection at the current location: logs the event, stores
         * that location as the current address, opens the list or the menu, then saves the order
         * as not delivery. A null activity returns before anything is logged.
         */
        fun onPickupHere(activity: FragmentActivity?) {
            activity ?: return
            EventTrackerUtils.logCollectionSelected()
            val deliveryAddressDto = DeliveryAddressDto()
            deliveryAddressDto.setCoordinates(
                LocationSingleton.getInstance().location.latitude,
                LocationSingleton.getInstance().location.longitude
            )

            //set account current address
            appSettings().currentAddress = deliveryAddressDto
            if (appSettings().displayPickupRestaurantListScreen()) {
                // The cuisine filter is cleared only before the list opens. The safe cast means an
                // activity that is not a NavigationHandler opens nothing, yet the pickup
                // preference below is still saved.
                resetCuisineFilter(activity)
                (activity as? NavigationHandler)?.openFragment(
                    RestaurantsFragment.newInstance(deliveryAddressDto, DeliveryType.PICKUP_TYPE.type)
                )
            } else {
                openMenuRestaurantFragment(activity, deliveryAddressDto)
            }
            PreferencesUtils.saveIsDelivery(activity, false)
        }

        /**
         * Does nothing unless the activity is a MainActivity; otherwise neither the restaurants
         * nor the menu load.
         */
        private fun openMenuRestaurantFragment(activity: Activity, address: DeliveryAddressDto) {
            val arguments = Bundle()
            arguments.putInt("restaurant_type", address.getOrderType())
            arguments.putString("address", Gson().toJson(address))
            if (activity is MainActivity) {
                activity.loadRestaurantsByAddress(address)
                activity.openFragment(MenuFragment::class.java, arguments)
            }
        }

        private fun resetCuisineFilter(activity: FragmentActivity) {
            // The ViewModel is scoped to the activity, so the same instance is shared with that
            // activity's fragments and the cleared filter is visible to them.
            val viewModel = ViewModelProviders.of(activity)
                .get(CuisineTypeViewModel::class.java)
            // LiveData.setValue must run on the main thread, so this method must be called from UI
            // code.
            viewModel.liveData.setValue(null)
        }

        /**
         * Opens delivery address details screen
         */
        fun openDeliveryAddressDetails(
            navigationHandler: NavigationHandler,
            deliveryAddress: DeliveryAddressDto
        ) {
            // The address is sent as JSON, the new-address and auto-confirm flags are both set
            // true, and the map pin is placed at the address's own coordinates.
            val arguments = Bundle()
            arguments.putString("deliveryAddress", Gson().toJson(deliveryAddress))
            arguments.putBoolean("create_new_address", true)
            arguments.putBoolean("auto_confirm_address", true)
            arguments.putDouble("pin_latitude", deliveryAddress.getLatLng().latitude)
            arguments.putDouble("pin_longitude", deliveryAddress.getLatLng().longitude)
            navigationHandler.openFragment(DeliveryAddressFragment::class.java, arguments)
        }

        /**
         * Opens the root screen focused on the given delivery address;
         * does nothing if the address or the activity is null
         */
        @JvmStatic
        fun openRootWithDeliveryAddress(mainActivity: MainActivity?, address: DeliveryAddressDto?) {
            // Both null checks come before any navigation, so a missing address or activity leaves
            // the current screen untouched.
            address ?: return
            mainActivity ?: return
            when (AppSettings.getInstance().appConfig.addressEntryType) {
                2, 1 -> {
                    // The picker is created without an address list, so the target id travels
                    // through the activity-scoped DeliveryAddressViewModel instead.
                    val model = ViewModelProviders.of(mainActivity).get(DeliveryAddressViewModel::class.java)
                    model.setTargetDeliveryAddressId(address.deliveryLocationId)
                    mainActivity.openRootFragment(PickRestaurantTypeFragment.newInstance(null))
                    return
                }
            }
            val arguments = Bundle()
            // Same id handling as the map branch of openRootScreen: the id is added only when
            // present.
            if (address.deliveryLocationId != null) {
                arguments.putInt("currentDeliveryId", address.deliveryLocationId!!)
            }
            mainActivity.openRootFragment(MapFragment::class.java, arguments)
        }

        /**
         * Opens the restaurant type picker or the map as root, depending on the address entry type
         */
        @JvmStatic
        fun openRootFragment(mainActivity: MainActivity?) {
            // Nothing happens for a null activity.
            mainActivity ?: return
            when (AppSettings.getInstance().appConfig.addressEntryType) {
                2, 1 -> {
                    mainActivity.openRootFragment(PickRestaurantTypeFragment.newInstance(null))
                    return
                }
            }
            // Unlike the other map paths here, MapFragment opens with no arguments.
            mainActivity.openRootFragment(MapFragment())
        }

        @JvmStatic
        fun openLocationSettings(context: Activity) {
            // Opens the system app-details page for this application rather than a location
            // settings page; the data must be a "package:" URI naming the app.
            val locationSettingIntent = Intent()
            locationSettingIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.parse("package:" + context.applicationContext.packageName)
            locationSettingIntent.data = uri
            context.startActivity(locationSettingIntent)
        }
    }
}
