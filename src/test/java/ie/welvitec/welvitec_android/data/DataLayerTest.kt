/*
 * Runs the repositories, use cases and REST services that Koin builds against the stub server,
 * blocking on each Rx result. It covers pickup and delivery restaurant lists, menu caching and
 * version checks, and creating, discounting and submitting orders. It also covers adding delivery
 * locations and deleting payment accounts. The Basket singleton links some steps, since the menu
 * check reads its restaurant, so it is cleared after every test.
 */
package ie.welvitec.welvitec_android.data

import ie.welvitec.welvitec_android.AppRule
import ie.welvitec.welvitec_android.WelvitecApplication
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.dao.model.SectionItem
import ie.welvitec.welvitec_android.data.api.MapRestServiceRx
import ie.welvitec.welvitec_android.data.api.PaymentRestServiceRx
import ie.welvitec.welvitec_android.data.db.DbOpenHelper
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService
import ie.welvitec.welvitec_android.data.repository.OrderRepository
import ie.welvitec.welvitec_android.data.repository.RestaurantsRepository
import ie.welvitec.welvitec_android.features.basket.domain.model.OrderBasketData
import ie.welvitec.welvitec_android.features.basket.domain.usecases.CheckCurrentMenuVersionUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.CheckCurrentMenuVersionUseCase.MenuStatus
import ie.welvitec.welvitec_android.features.basket.domain.usecases.CreateOrderUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetDeliveryRestaurantsUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetPickupRestaurantsUseCase
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.CoordinatesDto
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.features.submitorder.domain.usecases.SubmitOrderUseCase
import ie.welvitec.welvitec_android.features.submitorder.view.model.SubmitOrderData
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** The data jobs through the repositories and use cases Koin builds. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    @get:Rule val app = AppRule()

    /**
     * Basket outlives a test, so the restaurant and products set here would otherwise leak into
     * the next test.
     */
    @After fun clearBasket() = Basket.getInstance().clearBasket()

    /**
     * The default coordinates are ones where the stub answers with its pickup restaurants. Only
     * the first emission is taken.
     */
    private fun pickup(lat: Double = 53.3466, lng: Double = -6.2592) =
        get(GetPickupRestaurantsUseCase::class.java)(lat, lng).blockingFirst()

    /**
     * Lists the delivery restaurants for a saved location id; the coordinates stay fixed.
     */
    private fun delivery(locationId: Int) =
        get(GetDeliveryRestaurantsUseCase::class.java)(locationId, 53.3398, -6.2661).blockingFirst()

    /**
     * The pickup restaurant with physical id 101; first() throws if the stub does not list it.
     */
    private fun harbourGrill() = pickup().first { it.physicalRestaurantId == 101L }

    @Test
    fun restaurantListsEmptyOrFailed() {
        assertTrue(pickup().map { it.name }.containsAll(listOf("Harbour Grill", "Pizza Corner")))
        assertTrue(pickup(0.0, 0.0).isEmpty())
        app.signIn()
        assertEquals(listOf(203L, 204L), delivery(7001).map { it.virtualRestaurantId }.sorted())
        assertTrue(delivery(7003).isEmpty())
        assertTrue(assertThrows(RuntimeException::class.java) { delivery(9999) }.cause is ServerError)
        app.server.setHttpFailure("/Restaurant/PickupPhysicalRestaurantSummariesFromCoordinates", 500)
        assertThrows(HttpException::class.java) { pickup() }
    }

    @Test
    fun menuIsFoundAfterRestartAndItsVersionChecked() {
        val restaurant = harbourGrill()
        get(RestaurantsRepository::class.java).getRestaurantMenuFromServer(restaurant).blockingGet()
        // A second service over a new open helper reads the menu back, so the fetched menu must be
        // stored in the database and not only held in memory.
        val restarted = MenuDBService(DbOpenHelper(WelvitecApplication.getContext()))
        assertEquals("Starters", restarted.readWithRelationsByMenuId("301").menuSections!![0].name)
        assertEquals(12.5, restarted.getSectionItemById(30111).price, 0.0)

        // The version check reads the restaurant from Basket, so Basket's restaurant is set before
        // the check runs.
        Basket.getInstance().restaurant = restaurant
        val check = get(CheckCurrentMenuVersionUseCase::class.java)
        assertEquals(MenuStatus.MenuUpToDate, check().blockingGet())
        // The same menu id with a new version gives MenuUpdated and refreshes the stored price to
        // 13.0. A different menu id (302) gives NewBrandMenu.
        app.server.setCurrentMenu(101, 301, "5d0e8a41-3c2b-4f6e-9a71-30100000000b")
        assertEquals(MenuStatus.MenuUpdated, check().blockingGet())
        assertEquals(13.0, restarted.getSectionItemById(30111).price, 0.0)
        app.server.setCurrentMenu(101, 302, "8b2f6c10-7d4e-4a3b-b5c2-30200000000a")
        assertEquals(MenuStatus.NewBrandMenu, check().blockingGet())
    }

    /**
     * Creates an order on account 5002 with two separate rows of item 30101; the pair's first
     * value is the order id.
     */
    private fun createOrder(restaurant: Restaurant) = get(CreateOrderUseCase::class.java)(
        OrderBasketData(null, 0, PaymentAccountServerModel(paymentAccountId = 5002), null, null, null, 0.0, RestaurantDetails()),
        List(2) { SelectedSectionItem(SectionItem().apply { id = 30101 }) }, restaurant
    ).blockingGet()

    @Test
    fun orderCreatedWithVoucherAndSubmitted() {
        app.signIn()
        val restaurant = harbourGrill()
        val orderId = createOrder(restaurant).first!!
        // Applying the voucher to the order gives a discount line of -1.1.
        val voucher = get(OrderRepository::class.java).applyVoucherCodeToOrder(orderId, "WELCOME10", 5002).blockingGet()
        assertEquals(-1.1, voucher.data[0].amount, 1e-9)

        // Both rows come back as separate items, and the submitted order carries the same voucher
        // amount.
        val order = get(SubmitOrderUseCase::class.java)(SubmitOrderData(orderId, 5002, "CardPaymentAccount", null, 101, null)).blockingGet()
        assertEquals(List(2) { "Soup of the Day" }, order.items.map { it.title })
        assertEquals(-1.1, order.voucher!!.price, 1e-9)

        // An unavailable restaurant asks the basket to reload
        restaurant.physicalRestaurantId = 999
        // The same restaurant object now points at an unknown physical id; the error's response
        // sets reloadRestaurant.
        val error = assertThrows(RuntimeException::class.java) { createOrder(restaurant) }.cause as ServerError
        assertTrue(error.response.reloadRestaurant!!)
    }

    @Test
    fun deliveryLocationIsAddedAndConfirmed() {
        app.signIn()
        val maps = get(MapRestServiceRx::class.java)
        val address = DeliveryAddressDto(CoordinatesDto(53.345, -6.26), street = "Dame Street")
        // Adding a location returns its new id, which is confirmed and then listed as
        // auto-selected. The same address at coordinates the stub does not serve is refused with
        // isSuccess false rather than an exception.
        val id = maps.addDeliveryLocation(address).blockingFirst().data!!
        assertTrue(maps.confirmDeliveryLocation(id).blockingFirst().isSuccess)
        val saved = maps.getDeliveryLocations(get(String::class.java), 53.345, -6.26).blockingFirst().data.deliveryLocations!!
        assertEquals(true, saved.single { it.deliveryLocationId == id }.autoSelectThisLocation)
        assertFalse(maps.addDeliveryLocation(address.copy(coordinates = CoordinatesDto(52.0, -8.0))).blockingFirst().isSuccess)
    }

    @Test
    fun paymentAccountsAreListedAndOneDeleted() {
        app.signIn()
        val payments = get(PaymentRestServiceRx::class.java)
        // Each call fetches the list again, so the second check sees the result of the deletion.
        fun ids() = payments.paymentAccountsDeprecated.blockingFirst().data.map { it.paymentAccountId }
        assertEquals(listOf(5001, 5002, 5003), ids())
        assertTrue(payments.deletePaymentAccount(5003).blockingFirst().isSuccess)
        assertEquals(listOf(5001, 5002), ids())
    }
}
