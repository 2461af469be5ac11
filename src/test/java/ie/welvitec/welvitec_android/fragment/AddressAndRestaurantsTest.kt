/*
 * Runs the app from its start through the restaurant-type picker, the map, address search and
 * manual entry, the delivery and pickup restaurant lists, concession stores and a recent order's
 * details. Each test sets AppSettings.lastLocation before app.start so the first screens work from
 * those coordinates. It signs in or sets a session cookie as needed and polls with app.waitUntil
 * while requests settle. The tall screen from @Config lets every list row be laid out, which
 * matters because rows() counts laid-out children. Some tests also drive the rule's server
 * directly, fixing its clock or posting orders with the session cookie.
 */
package ie.welvitec.welvitec_android.fragment

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.MvpFacade
import com.arellomobile.mvp.PresenterStore
import com.arellomobile.mvp.PresentersCounter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import ie.welvitec.welvitec_android.AppRule
import ie.welvitec.welvitec_android.AppRule.Companion.visibleTexts
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService
import ie.welvitec.welvitec_android.features.deliveryaddress.view.DeliveryAddressFragment
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderItemDto
import ie.welvitec.welvitec_android.fragment.address_entry.PickRestaurantTypeFragment
import ie.welvitec.welvitec_android.fragment.address_entry.search_delivery_address.SearchDeliveryAddressFragment
import ie.welvitec.welvitec_android.fragment.concession_stores.ConcessionStoreListFragment
import ie.welvitec.welvitec_android.fragment.menu.menu.MenuFragment
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment
import ie.welvitec.welvitec_android.model.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import java.util.Locale

/** Addresses, restaurant lists and recent orders from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class AddressAndRestaurantsTest {

    @get:Rule val app = AppRule()

    // RestaurantsFragment's WEAK presenter would outlive a test's server
    @Before
    fun newPresenters() = MvpFacade.getInstance().run { presenterStore = PresenterStore(); presentersCounter = PresentersCounter() }

    /**
     * Read again on every use, since the current screen changes during a test.
     */
    private val root get() = app.current()!!.requireView()

    /**
     * Signs in first, then stores the location the app starts from.
     */
    private fun start(latitude: Double, longitude: Double, signedIn: Boolean = true) {
        if (signedIn) app.signIn()
        AppSettings.getInstance().lastLocation = Location("").also { it.latitude = latitude; it.longitude = longitude }
        app.start()
    }

    /**
     * Idling after the click lets the work it posts run before the next check.
     */
    private fun tap(id: Int) { root.findViewById<View>(id).performClick(); app.idle() }

    /**
     * Waits for both the screen type and its created view; isInstance also accepts subclasses.
     */
    private fun shows(screen: Class<*>) = app.waitUntil { screen.isInstance(app.current()) && app.current()!!.view != null }

    /**
     * Returns the restaurant list, or the concession store list when the screen has no restaurant
     * list, or null when it has neither.
     */
    private fun list() = root.findViewById<RecyclerView>(R.id.rvRestaurants) ?: root.findViewById(R.id.rvConcessionStoreList)

    /** The first text of each row of the screen's list, once it has count rows. */
    private fun rows(count: Int): List<String?> {
        // childCount counts only laid-out children, so this waits until count rows are on screen.
        app.waitUntil { list()?.childCount == count }
        // A row with no non-empty text, such as the list header, gives null.
        return (0 until count).map { visibleTexts(list().getChildAt(it)).firstOrNull { it.isNotEmpty() } }
    }

    /**
     * Clicks the first row whose visible texts include the name, and throws if none does.
     */
    private fun tapRow(name: String) {
        (0 until list().childCount).map { list().getChildAt(it) }.first { name in visibleTexts(it) }.performClick()
        app.idle()
    }

    /**
     * The map arrives through getMapAsync's callback, so this waits for it before returning.
     */
    private fun openMap(): GoogleMap {
        var map: GoogleMap? = null
        (app.open(MapFragment::class.java).childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        app.waitUntil { map != null }
        return map!!
    }

    private fun address() = root.findViewById<TextView>(R.id.tvAddress).text.toString()

    /**
     * Posts straight to the rule's server with the app's session cookie, bypassing the app's own
     * screens, and returns the response body as text.
     */
    private fun post(path: String, body: String) = (URL(app.server.baseUrl() + path).openConnection() as HttpURLConnection).run {
        doOutput = true
        setRequestProperty("Cookie", AppSettings.getInstance().cookie)
        outputStream.write(body.toByteArray())
        inputStream.reader().readText()
    }

    /**
     * Starts signed out, so the picker offers a plain Deliver. After signing in on the collection
     * list and going back, the picker fetches the account's saved address and names it on the
     * button.
     */
    @Test
    fun pickerDeliversToTheTargetAddress() {
        start(53.3398, -6.2661, signedIn = false)
        shows(PickRestaurantTypeFragment::class.java)
        assertEquals("Deliver", root.findViewById<TextView>(R.id.btnDeliver).text)
        // signed in on a screen above: the picker shown again finds the account's addresses
        tap(R.id.btnCollect)
        shows(RestaurantsFragment::class.java)
        app.signIn()
        app.activity.onBackPressed()
        shows(PickRestaurantTypeFragment::class.java)
        app.waitUntil { root.findViewById<TextView>(R.id.btnDeliver).text != "Deliver" }
        assertEquals("Deliver to Camden Street Lower, 12, Dublin D02 XY45", root.findViewById<TextView>(R.id.btnDeliver).text)
        tap(R.id.btnChangeAddress)
        // The change-address dialog shows the target marker.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivTargetAddressMarker).visibility)
        ShadowDialog.getLatestDialog().dismiss()

        tap(R.id.btnDeliver)
        // header, the recent delivery order, then the restaurants delivering to zone 1 (once the
        // pickup list's recent orders, which the shared presenter hands on first, are replaced)
        app.waitUntil { rows(4) == listOf(null, "Pizza Corner", "Pizza Corner", "Green Bowl") }
        // the recent order opens its details, with the delivery fee among its rows
        list().getChildAt(1).performClick()
        shows(OrderFragment::class.java)
        // The order's rows load after the screen shows, so the code polls for the fee row.
        val items = root.findViewById<ListView>(R.id.listDataOrder).adapter
        app.waitUntil { (0 until items.count).any { (items.getItem(it) as? PreviousOrderItemDto)?.name == "Delivery fee" } }
    }

    /**
     * Places an order late in the server's day through raw requests, then moves the server's clock
     * to noon, when that order's restaurant is closed.
     */
    @Test
    fun pickupListKeepsRecentOrdersOfOpenRestaurantsAndOpensConcessionStores() {
        app.signIn()
        // an order at Night Owl Cafe at 23:00, which is closed at noon
        app.server.setClock(Clock.fixed(Instant.parse("2026-03-11T23:00:00Z"), ZoneOffset.UTC))
        // The order is created first and its id read from the response; it is then submitted with
        // the same payment account.
        val orderId = Regex("\"OrderId\":(\\d+)").find(post("Order/Order",
            "{\"OrderType\":1,\"RestaurantId\":105,\"MenuItems\":[{\"MenuItemId\":30502}],\"PaymentAccountId\":5001}"))!!.groupValues[1]
        post("Order/SubmitOrder", "{\"OrderId\":$orderId,\"PaymentAccountId\":5001}")
        app.server.setClock(Clock.fixed(Instant.parse("2026-03-11T12:00:00Z"), ZoneOffset.UTC))

        start(53.3438, -6.2546)
        tap(R.id.btnCollect)
        shows(RestaurantsFragment::class.java)
        // Expects a null header, one recent order above its restaurant, then the restaurants. The
        // order placed above is not listed, though its restaurant is.
        assertEquals(listOf(null, "Harbour Grill", "Harbour Grill", "Market Hall Food Court", "Night Owl Cafe", "Pizza Corner"), rows(6))

        list().getChildAt(2).performClick() // the restaurant, below its recent order
        shows(MenuFragment::class.java)
        app.activity.onBackPressed()
        shows(RestaurantsFragment::class.java)
        // Going back lays the list out again, so the six rows are awaited before the next tap.
        rows(6)
        val menus = KoinJavaComponent.get<MenuDBService>(MenuDBService::class.java)
        // Waits until the local menu store has menu 302 before the food court is opened.
        app.waitUntil { menus.searchBySectionNameAndMenuId("302", "", "") != null }
        tapRow("Market Hall Food Court")
        shows(ConcessionStoreListFragment::class.java)
        assertEquals(listOf("Noodle Bar", "Taco Stand", "Crepe Corner"), rows(3))
        tapRow("Noodle Bar")
        shows(MenuFragment::class.java)
        // The chosen store's id reaches the menu screen as its concessionStoreId argument.
        assertEquals("noodle-bar", app.current()!!.requireArguments().getString("concessionStoreId"))
    }

    @Test
    fun searchListsWhatTheDevicesGeocoderFindsAndOpensTheChosenAddress() {
        // A session for an account with no saved address, so Deliver leads to address search.
        AppSettings.getInstance().cookie = app.server.sessionCookie("+353871230000") // no saved address
        app.start()
        tap(R.id.btnDeliver)
        shows(SearchDeliveryAddressFragment::class.java)
        // The geocoder's shadow is set to return this one address, so the search lists a single
        // result.
        shadowOf(KoinJavaComponent.get(Geocoder::class.java)).setFromLocation(listOf(Address(Locale.UK).apply {
            setAddressLine(0, "61 Camden Street Lower, Dublin 2"); latitude = 53.3368; longitude = -6.2652 }))
        root.findViewById<EditText>(R.id.svDeliveryAddress).setText("Camden")
        val results = root.findViewById<RecyclerView>(R.id.rvAddressList)
        app.waitUntil { results.childCount == 1 }
        results.getChildAt(0).performClick()
        shows(DeliveryAddressFragment::class.java)
    }

    @Test
    fun mapRefusesAnAddressOutsideEveryZoneAndListsNoRestaurantWithoutDelivery() {
        // Starts outside every delivery zone; the map shows the address for its centre.
        start(53.60, -6.19)
        val map = openMap()
        app.waitUntil { address() == "Main Street, 2, Skerries" }
        tap(R.id.btnDeliverHere)
        app.waitUntil { ShadowDialog.getLatestDialog()?.let { "Sorry, we don't deliver to this address yet." in visibleTexts(it.window!!.decorView) } == true }
        ShadowDialog.getLatestDialog().dismiss()

        // Panning moves the map centre into a zone where no restaurant delivers, so the list holds
        // only its message row.
        map.simulateUserPan(LatLng(53.3874, -6.0661))
        app.waitUntil { address().startsWith("Harbour Road, 7, Howth") }
        tap(R.id.btnDeliverHere)
        shows(RestaurantsFragment::class.java)
        assertEquals(listOf("Sorry, no restaurant delivers to this address"), rows(1))
    }

    @Test
    fun addressFromTheMapCentreWhenGeocodingFailsIsTypedAndSavedWithoutSession() {
        // Starts signed out at a point the geocoder does not resolve, so the map shows its
        // fallback text.
        start(53.347, -6.275, signedIn = false)
        openMap()
        app.waitUntil { address() == "Address not found" }
        tap(R.id.btnDeliverHere)
        shows(DeliveryAddressFragment::class.java)
        tap(R.id.btnConfirmAddress)
        // Confirming with an empty street marks that field as required.
        assertEquals("Required", root.findViewById<TextInputLayout>(R.id.streetTextInputLayout).error)
        root.findViewById<EditText>(R.id.streetEditText).setText("Queen Street")
        root.findViewById<EditText>(R.id.townEditText).setText("Dublin")
        tap(R.id.btnConfirmAddress)

        shows(PickRestaurantTypeFragment::class.java)
        app.waitUntil { root.findViewById<TextView>(R.id.btnDeliver).text == "Deliver to Queen Street, Dublin" }
        // The saved address carries the map centre's coordinates.
        val saved = app.server.deliveryLocations().last().getAsJsonObject("Coordinates")
        assertEquals(53.347, saved["Latitude"].asDouble, 1e-6)
        assertEquals(-6.275, saved["Longitude"].asDouble, 1e-6)
        tap(R.id.btnDeliver)
        shows(RestaurantsFragment::class.java)
    }
}
