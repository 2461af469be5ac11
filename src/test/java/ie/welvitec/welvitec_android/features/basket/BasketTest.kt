package ie.welvitec.welvitec_android.features.basket

import android.content.DialogInterface
import android.graphics.Paint
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import ie.welvitec.welvitec_android.AppRule
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.features.basket.view.BasketFragment
import ie.welvitec.welvitec_android.features.basket.view.BasketViewModel
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment
import ie.welvitec.welvitec_android.fragment.VoucherCodeFragment
import ie.welvitec.welvitec_android.fragment.menu.find
import ie.welvitec.welvitec_android.fragment.menu.menu.MenuFragment
import ie.welvitec.welvitec_android.fragment.menu.openMenu
import ie.welvitec.welvitec_android.fragment.menu.tap
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.view.pre_order_view_slots.DeliverySlot
import com.google.android.gms.wallet.PaymentsClient
import com.stripe.android.Stripe
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class BasketTest {

    @get:Rule
    val app = AppRule()

    /** The server's clock stands still, so that the pre-order slot the basket chose stays offered. */
    @Before
    fun holdTheServersClock() = app.server.setClock(Clock.fixed(Instant.now(), ZoneOffset.UTC))

    @After
    fun clearBasket() {
        Basket.getInstance().clearBasket()
        // The payment test hooks are cleared so the next test's Google Pay starts unpaid.
        PaymentsClient.setTestPaymentResult(null)
        Stripe.setTestPaymentMethodId(null)
    }

    /** The dishes added on the menu, then the basket opened from its bar. */
    private fun basket(physicalId: Long, vararg dishes: String, delivery: Boolean = false, phone: String = AppRule.PHONE): BasketFragment {
        AppSettings.getInstance().cookie = app.server.sessionCookie(phone)
        val menu = app.openMenu(physicalId, delivery)
        // Waits for the account details, so the basket opens with the signed-in user's default
        // account.
        app.waitUntil { AppSettings.getInstance().userAccountDetails != null }
        dishes.forEach { app.tap(it) }
        menu.goToBasket()
        // The processing fee row appears only once fees have come back from the server.
        app.waitUntil { app.current() is BasketFragment && app.find("Processing fee") != null }
        // the order the basket keeps on the server is created
        val orderId = BasketViewModel::class.java.getDeclaredField("orderId").apply { isAccessible = true }
        // Later steps act on the order the server keeps for the basket, so its id must exist
        // first.
        app.waitUntil { orderId.get(viewModel(app.current() as BasketFragment)) != null }
        return app.current() as BasketFragment
    }

    /** The basket row showing the name. */
    private fun row(name: String): View {
        var row = app.find(name)!!
        // Climbs from the name's view to the row that also holds the price.
        while (row.findViewById<View>(R.id.valuePrice) == null) row = row.parent as View
        return row
    }

    /** The price shown on the basket row with the name. */
    private fun price(name: String) = row(name).findViewById<TextView>(R.id.valuePrice).text.toString()

    private fun text(id: Int) = app.activity.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) {
        app.activity.findViewById<View>(id).performClick()
        app.idle()
    }

    /** The row of the slot list's dialog that shows the label. */
    private fun slotRow(label: String): View {
        app.waitUntil { ShadowDialog.getLatestDialog()?.let { app.find(label, it.window!!.decorView) } != null }
        // The label's parent is the row that takes the click.
        return app.find(label, ShadowDialog.getLatestDialog().window!!.decorView)!!.parent as View
    }

    private fun notesShown() = app.activity.findViewById<View>(R.id.notesForChef)?.isShown == true

    private fun viewModel(fragment: BasketFragment) = BasketFragment::class.java.getDeclaredField("basketViewModel")
        .apply { isAccessible = true }.get(fragment) as BasketViewModel

    @Test
    fun deliveryRowsFeesByCardAndCashTaxAndTotal() {
        basket(103, "Garlic Bread", delivery = true)
        // Visa by default: 2.5% of food and delivery; tax and delivery fee from the server
        assertEquals(listOf("€4.50", "€0.17", "€2.50", "€0.95"), listOf("Garlic Bread", "Processing fee", "Delivery fee", "Tax").map(::price))
        // Fee: 2.5% of 4.50 + 2.50 is 0.175, shown as €0.17. Total: 4.50 + 0.17 + 2.50 + 0.95 =
        // €8.12.
        assertEquals("€8.12", text(R.id.totalPrice))
        // below Pizza Corner's minimum the order can't be placed
        assertFalse(app.activity.findViewById<View>(R.id.basketOrder).isShown)
        assertEquals("Minimum order €8.00", text(R.id.minOrderTitle))
        // 8.00 − 4.50 = 3.50.
        assertEquals("Add €3.50 more to place your order", text(R.id.minOrderSubTitle))
        assertTrue(notesShown())
        click(R.id.paymentSelection)
        app.tap("Cash")
        app.waitUntil { app.current() is BasketFragment && app.find("€0.50") != null }
        assertEquals("€0.50", price("Processing fee"))
        // Cash's flat €0.50 fee: 4.50 + 0.50 + 2.50 + 0.95 = €8.45.
        assertEquals("€8.45", text(R.id.totalPrice))
    }

    @Test
    fun deletingARowBelowTheMinimumClosesTheBasket() {
        basket(103, "Garlic Bread", "Garlic Bread")
        click(R.id.deleteDish)
        app.waitUntil { app.current() !is BasketFragment }
        assertEquals(listOf("Garlic Bread"), Basket.getInstance().products.map { it.sectionItem.name })
        assertTrue(AppRule.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains("The minimum order for this restaurant is €8.00"))
    }

    @Test
    fun tipByPercentageAndCustomAmount() {
        basket(101, "Soup of the Day")
        click(R.id.option15percent)
        // 15% of food, processing fee and tax
        assertEquals("€0.98", text(R.id.tipPrice))
        // Before the tip the total is 7.53 − 0.98 = €6.55, and 15% of that rounds to €0.98.
        assertEquals("€7.53", text(R.id.totalPrice))
        click(R.id.optionCustomAmount)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.customTipAmount).text = "0"
        dialog.findViewById<View>(R.id.addCustomTip).performClick()
        // A zero tip is refused and the dialog stays open.
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.customTipAmount).text = "2.5"
        dialog.findViewById<View>(R.id.addCustomTip).performClick()
        app.idle()
        assertEquals("€2.50", text(R.id.tipPrice))
    }

    @Test
    fun noChefNotesWhereNotAllowed() {
        basket(102, "Nachos")
        assertFalse(notesShown())
    }

    @Test
    fun noFeeLeftInTheTotalWhenTheTableServiceEnds() {
        basket(101, "Soup of the Day")
        click(R.id.paymentSelection)
        app.tap("Cash")
        // Cash with take-out has no processing fee row, which makes the later comparison
        // meaningful.
        app.waitUntil { app.current() is BasketFragment && text(R.id.paymentType) == "Cash" && app.find("Processing fee") == null }
        val total = text(R.id.totalPrice)
        // cash at a table has a fee, taking it out has none
        click(R.id.tableServiceButton)
        app.waitUntil { app.find("Processing fee") != null }
        click(R.id.takeOutButton)
        app.waitUntil { app.find("Processing fee") == null }
        // The total is back to what it was before table service.
        assertEquals(total, text(R.id.totalPrice))
    }

    @Test
    fun tableServiceNeedsATable() {
        basket(101, "Soup of the Day")
        click(R.id.tableServiceButton)
        click(R.id.basketOrder)
        // No request is expected without a table, so there is nothing to wait for. The sleep gives
        // a wrong request time to show.
        Thread.sleep(500)
        app.idle()
        assertTrue(app.server.orders().none { it.has("PickupLocationId") })
        // Spinner position 2 is sent as pickup location 2.
        app.activity.findViewById<Spinner>(R.id.tableSpinner).setSelection(2)
        app.idle()
        click(R.id.basketOrder)
        app.waitUntil { app.server.orders().any { it.has("PickupLocationId") } }
        assertEquals(2, app.server.orders().last { it.has("PickupLocationId") }.get("PickupLocationId").asInt)
    }

    @Test
    fun preOrderSlotChosenAndFullSlotRefused() {
        val fragment = basket(103, "Garlic Bread")
        val slots = viewModel(fragment).preOrderTimeSlots
        app.waitUntil { !slots.value.isNullOrEmpty() }
        // The basket chooses the first offered slot by default.
        assertEquals(slots.value!![0].key, Basket.getInstance().preOrderKey)
        click(R.id.deliverSlots)
        slotRow(slots.value!![1].label).performClick()
        app.idle()
        assertEquals(slots.value!![1].key, Basket.getInstance().preOrderKey)
        assertTrue(text(R.id.deliverSlots).contains(slots.value!![1].label))
        // A full 18:00 slot is pushed in. Picking it must leave the previous key.
        @Suppress("UNCHECKED_CAST")
        (slots as MutableLiveData<List<DeliverySlot>>).value = listOf(DeliverySlot("18:00", "full", true), slots.value!![1])
        click(R.id.deliverSlots)
        slotRow("18:00 (full)").performClick()
        app.idle()
        assertEquals(slots.value!![1].key, Basket.getInstance().preOrderKey)
    }

    @Test
    fun deliveryBasketAfterACollectionBasketAtTheSameRestaurantLeavesTheCollectionSlot() {
        basket(103, "Garlic Bread")
        app.waitUntil { Basket.getInstance().preOrderKey != null }
        val collectionKey = Basket.getInstance().preOrderKey
        // the same restaurant for delivery: its dish stays in the basket, its collection slot does not
        val menu = app.openMenu(103, delivery = true)
        app.tap("Garlic Bread")
        app.tap("Garlic Bread")
        // Switching to delivery drops the collection slot, even at the same restaurant.
        assertNotEquals(collectionKey, Basket.getInstance().preOrderKey)
        menu.goToBasket()
        app.waitUntil { app.current() is BasketFragment && app.find("Delivery fee") != null }
        click(R.id.basketOrder)
        app.waitUntil { app.find(app.activity.getString(R.string.Order_Placed)) != null }
        // State 1 is what placed() counts in the Google Pay test.
        val placed = app.server.orders().last { it.get("OrderState").asInt == 1 }
        assertEquals(2, placed.get("DeliveryType").asInt)
        // The Garlic Bread kept from the collection basket plus the two added: three items.
        assertEquals(3, placed.getAsJsonArray("PreviousOrderItemVms").size())
    }

    @Test
    fun voucherAfterTheFirstSignInWrongCodeRefusedAndTotalAsPlaced() {
        // no session: the phone number first, then the account chosen on the wallet above the basket
        val menu = app.openMenu(101)
        app.tap("Soup of the Day")
        app.tap("Soup of the Day")
        menu.goToBasket()
        app.waitUntil { app.current() is BasketFragment }
        click(R.id.paymentSelection)
        app.waitUntil { app.current() is UserPhoneNumberFragment }
        app.activity.findViewById<TextView>(R.id.phoneNumber).text = AppRule.PHONE
        click(R.id.confirmPhoneNumber)
        app.waitUntil { app.find("Visa **** 4242") != null }
        app.tap("Visa **** 4242")
        app.waitUntil { app.current() is BasketFragment && app.find("Processing fee") != null }
        // the voucher goes on the order created for the chosen account
        val accountId = BasketViewModel::class.java.getDeclaredField("orderPaymentAccountId").apply { isAccessible = true }
        // The voucher is applied to the order for the chosen account, so that account's id must be
        // set first.
        app.waitUntil { accountId.get(viewModel(app.current() as BasketFragment)) != null }
        app.tap("Add voucher")
        app.waitUntil { app.current() is VoucherCodeFragment }
        app.activity.findViewById<TextView>(R.id.voucherCode).text = "NOPE"
        click(R.id.applyVoucherCode)
        app.waitUntil { app.find("This voucher code is not valid.") != null }
        app.activity.findViewById<TextView>(R.id.voucherCode).text = "WELCOME10"
        click(R.id.applyVoucherCode)
        app.waitUntil { app.current() is BasketFragment && app.activity.findViewById<View>(R.id.voucherGroup).isShown }
        // The same €1.10 as two soups with WELCOME10 in DataLayerTest.
        assertEquals("- €1.10", text(R.id.voucherPrice))
        // the voucher's tax counted once, as in the placed order
        val total = text(R.id.totalPrice)
        click(R.id.basketOrder)
        app.waitUntil { app.find(app.activity.getString(R.string.Order_Placed)) != null }
        var row = app.find("Total")!!
        while (row.findViewById<View>(R.id.price) == null) row = row.parent as View
        // The basket's total must equal the placed order's Total row.
        assertEquals(total, row.findViewById<TextView>(R.id.price).text.toString())
    }

    @Test
    fun googlePayIsUnpaidUntilTheTestPaysThenTheOrderIsPlaced() {
        // This phone's default account is Google Pay.
        val basket = basket(103, "Garlic Bread", "Garlic Bread", phone = "+353871230000") // Google Pay by default
        assertTrue(app.activity.findViewById<View>(R.id.basketOrder).isShown) // at the minimum or above
        fun placed() = app.server.orders().count { it.get("OrderState").asInt == 1 }
        val before = placed()
        click(R.id.basketOrder)
        app.waitUntil { viewModel(basket).onCreateOrderSuccess.value != null }
        app.idle()
        // Without a payment result the order stays unplaced and the basket stays open.
        assertTrue(app.current() is BasketFragment && placed() == before)
        PaymentsClient.setTestPaymentResult("{\"paymentMethodData\":{}}")
        Stripe.setTestPaymentMethodId("pm_test_google_pay")
        click(R.id.basketOrder)
        app.waitUntil { app.find(app.activity.getString(R.string.Order_Placed)) != null }
        assertEquals(before + 1, placed())
    }

    @Test
    fun alcoholDeclinedRemovesTheItems() {
        basket(101, "Lager Pint", "Soup of the Day")
        // The age prompt for the pint. The negative button declines it.
        app.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        app.idle()
        assertEquals(listOf("Soup of the Day"), Basket.getInstance().products.map { it.sectionItem.name })
    }

    @Test
    fun rowsBoundAgainAfterAMenuUpdateShowTheirOwnState() {
        AppSettings.getInstance().cookie = app.server.sessionCookie(AppRule.PHONE)
        val menu = app.openMenu(101)
        app.tap("Lager Pint")
        app.tap("Chicken Wings")
        app.tap("Garlic Parmesan")
        app.tap("Add to basket")
        app.waitUntil { app.current() is MenuFragment }
        app.tap("Soup of the Day")
        // the menu's next version has no sauce, a required option, for the wings
        app.server.setCurrentMenu(101, 301, "5d0e8a41-3c2b-4f6e-9a71-30100000000b")
        menu.goToBasket()
        val gone = app.activity.getString(R.string.mandatory_option_availability_update_description)
        app.waitUntil { app.current() is BasketFragment && app.find(gone) != null && app.find("Processing fee") != null }
        // the pint declined: the rows below it are bound again to the next rows
        app.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Removing the pint shifts the rows up, so each bound view now shows a different row.
        app.idle()
        val soup = row("Soup of the Day")
        // The soup is available, so a view reused from the struck-out wings row must not stay
        // struck out.
        assertEquals(0, soup.findViewById<TextView>(R.id.dishName).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
        assertFalse(soup.findViewById<View>(R.id.priceUpdatedMessage).isShown)
        // The fee row can't be swiped away, so the view reused from a dish row must lose its swipe
        // handler.
        assertEquals(null, shadowOf(row("Processing fee").findViewById<View>(R.id.slide_layout)).onTouchListener)
    }

    @Test
    fun orderRefusedByTheServerShowsTheAlert() {
        // the only item declined at the age prompt: the server refuses to create an empty order
        basket(101, "Lager Pint")
        // Declining leaves the basket empty, which the server refuses to turn into an order.
        app.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        app.idle()
        click(R.id.basketOrder)
        app.waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && app.find(app.activity.getString(R.string.Sorry_the_order_is_not_created), it.window!!.decorView) != null } == true }
        assertTrue(app.current() is BasketFragment)
    }
}
