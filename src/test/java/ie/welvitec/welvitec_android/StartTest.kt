/*
 * Starts MainActivity under Robolectric against the stub server and checks which root screen opens
 * and how deep the back stack is. The outcome depends on the server's app config, sign-in,
 * developer options and whether a GPS fix exists. Each test adjusts the stub's config and location
 * state before calling start, because the activity decides its first screen during launch. The
 * last two tests cover the first-run data management screen and the retry dialog shown when the
 * server is unreachable.
 */
package ie.welvitec.welvitec_android

import android.content.DialogInterface.BUTTON_POSITIVE
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import ie.welvitec.stubserver.StubServer
import ie.welvitec.welvitec_android.fragment.MapFragment
import ie.welvitec.welvitec_android.fragment.address_entry.PickRestaurantTypeFragment
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment
import ie.welvitec.welvitec_android.gdpr.UserDataManagementActivity
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.LocationSingleton
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The root screen the start opens for each app config, and the start's error paths. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Gives each test a fresh stub server and app settings pointed at it, and stops Koin and the
     * server afterwards.
     */
    @get:Rule val app = AppRule()

    // The location singleton outlives a test: each one starts without a GPS fix
    @Before @After
    fun noFix() = LocationSingleton::class.java.getDeclaredField("INSTANCE").run { isAccessible = true; set(null, null) }

    /**
     * Builds a fix from the "gps" provider at the given coordinates.
     */
    private fun at(lat: Double, lng: Double) = Location("gps").apply { latitude = lat; longitude = lng }

    /**
     * The stub server treats this fix as outside its delivery zone.
     */
    private val cork = at(51.8985, -8.4756)

    /** Starts with the map entry type (not the type picker), the config changes and the fix given. */
    private fun start(fix: Location?, vararg config: Pair<String, Boolean>): Fragment? {
        // Entry type 0 is set first so the map path is taken; config pairs added after it can
        // still override any key.
        app.server.appConfig().addProperty("AddressEntryType", 0)
        config.forEach { (key, value) -> app.server.appConfig().addProperty(key, value) }
        // The fix reaches the location singleton before launch so the start can test the zone.
        fix?.let { LocationSingleton.getInstance().onLocationChanged(it) }
        app.start()
        // The rule's start returns once any fragment shows, so the looper is run again to let a
        // screen pushed over the root appear.
        app.idle()
        return app.current()
    }

    /**
     * 0 means the current screen is the root; 1 means one screen sits above it.
     */
    private fun backStack() = app.activity.supportFragmentManager.backStackEntryCount

    @Test
    fun entryTypeOpensTheTypePickerAndFirstStartTheDataManagementScreen() {
        app.server.appConfig().addProperty("AddressEntryType", 2)
        val activity = app.start()
        assertTrue(app.current() is PickRestaurantTypeFragment)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(UserDataManagementActivity::class.java.name, intent.component!!.className)
        val gdpr = Robolectric.buildActivity(UserDataManagementActivity::class.java, intent).setup().get()
        gdpr.findViewById<View>(R.id.btnAcceptUserData).performClick()
        assertTrue(gdpr.isFinishing)
        assertNull(shadowOf(app.start()).nextStartedActivity)
    }

    @Test
    fun deliveryOffWithPickupOpensThePickupListAsRoot() {
        // With delivery off, the pickup list becomes the root, with nothing beneath it.
        assertTrue(start(null, "DeliveryEnabled" to false) is RestaurantsFragment)
        assertEquals(0, backStack())
    }

    @Test
    fun outsideTheDeliveryZoneOpensThePickupListOverTheMap() {
        // Outside the zone the pickup list is pushed over the map, so Back returns to the map.
        assertTrue(start(cork) is RestaurantsFragment)
        app.activity.onBackPressed()
        app.idle()
        assertTrue(app.current() is MapFragment)
    }

    @Test
    fun autoSelectedAddressWithTheSkipFlagOpensItsDeliveryList() {
        // When signed in with the skip flag set, the saved location selected automatically (id
        // 7001) opens its delivery list one level above the root.
        app.signIn()
        AppSettings.getInstance().developerOptions =
            AppSettings.getInstance().developerOptions.apply { isSkipToDeliveryRestaurantsScreen = true }
        val list = start(at(53.3398, -6.2661))
        assertTrue(list is RestaurantsFragment)
        assertEquals(7001, list!!.requireArguments().getInt("currentDeliveryId"))
        assertEquals(1, backStack())
    }

    @Test
    fun insideTheZoneTheMapIsTheRoot() {
        // Inside the zone the map stays the root.
        assertTrue(start(at(53.3498, -6.2603)) is MapFragment)
        assertEquals(0, backStack())
    }

    @Test
    fun withoutAGpsFixTheZoneIsNotTestedAndTheMapOpens() {
        // Only a stored last location exists and no live fix, so the zone is not tested and the
        // map opens.
        AppSettings.getInstance().lastLocation = cork
        assertTrue(start(null) is MapFragment)
    }

    @Test
    fun unreachableServerOffersRetry() {
        // The port is saved so a new server can later listen at the same address the app already
        // uses.
        val port = app.server.baseUrl().trimEnd('/').substringAfterLast(':').toInt()
        app.server.stop()
        // The activity is built directly, because the rule's start would wait for a fragment that
        // never appears while the server is down.
        app.activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        app.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(app.activity.getString(R.string.Server_unreachable), message)
        // The server is restarted on the same port before Retry, so the retried start succeeds
        // and, with the stub's untouched config, opens the type picker.
        app.server = StubServer.start(port)
        dialog.getButton(BUTTON_POSITIVE).performClick()
        app.waitUntil { app.current() is PickRestaurantTypeFragment }
    }
}
