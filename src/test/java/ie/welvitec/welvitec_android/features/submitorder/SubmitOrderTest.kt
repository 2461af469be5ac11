/*
 * Places an order on the stub server through the real submit screen and checks the screen, the
 * basket and the order state the server stores. Each test first creates the order over REST
 * exactly as the basket would, then opens SubmitOrderFragment, or the name screen that leads to
 * it, with the same argument bundle. Progress is followed by polling the screen's state title
 * until it shows the expected string. Card, action-required, required-name and Google Pay paths
 * are covered, and tearDown resets the static payment result and the Basket after each test.
 */
package ie.welvitec.welvitec_android.features.submitorder

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.wallet.PaymentsClient
import ie.welvitec.welvitec_android.AppRule
import ie.welvitec.welvitec_android.AppRule.Companion.visibleTexts
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.dao.model.SectionItem
import ie.welvitec.welvitec_android.data.api.OrderRestServiceRx
import ie.welvitec.welvitec_android.data.dto.basket.CreateOrderDTO
import ie.welvitec.welvitec_android.features.submitorder.view.SubmitOrderFragment
import ie.welvitec.welvitec_android.features.submitorder.view.SubmitOrderViewModel
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem
import ie.welvitec.welvitec_android.fragment.paymentMethodTypes.PaymentsUtil
import ie.welvitec.welvitec_android.fragment.paymentMethodTypes.TransactionInfo
import ie.welvitec.welvitec_android.fragment.profile.SetUserNameFragment
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.model.net.OrderItemDmServerModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Placing an order of one soup for collection at Harbour Grill (101), created as the basket does. */
@RunWith(RobolectricTestRunner::class)
class SubmitOrderTest {

    @get:Rule
    val app = AppRule()

    @After
    fun tearDown() {
        // The test payment result is static; clearing it makes the next Google Pay load come back
        // cancelled again.
        PaymentsClient.setTestPaymentResult(null)
        Basket.getInstance().clearBasket()
    }

    // The arguments BasketFragment.submitOrder passes, for a new order
    private fun submitArgs(paymentId: Int, type: String, paymentMethodId: String? = null): Bundle {
        // Signs in before starting so both the activity and the order creation use the session.
        app.signIn()
        app.start()
        // Gives the basket one row so the tests can see whether placing the order empties it.
        Basket.getInstance().setProduct(SelectedSectionItem(SectionItem()))
        val soup = OrderItemDmServerModel().apply { menuItemId = 30101 }
        // The order is created directly with the given payment account id and one soup (30101);
        // its id goes into the bundle.
        val orderId = KoinJavaComponent.get(OrderRestServiceRx::class.java).createOrder(
            CreateOrderDTO(null, 0.0, 0, listOf(soup), 201L, 101L, 1, null, null, null, paymentId)
        ).blockingGet().data.orderId!!
        return Bundle().apply {
            putString("chefNotes", "")
            putString("arg.iso.currency.code", "EUR")
            // A Google Pay order passes a payment method id and the physical restaurant id instead
            // of a payment account id.
            if (paymentMethodId == null) putInt("paymentId", paymentId)
            putString("paymentType", type)
            putInt("orderId", orderId)
            putDouble("totalPrice", 5.5)
            putInt("collectionOrDelivery", 1)
            // The address is an empty JSON object.
            putString("address", "{}")
            paymentMethodId?.let { putString("paymentMethodId", it); putLong("physicalRestaurantId", 101L) }
        }
    }

    /**
     * Throws if no fragment or view is showing.
     */
    private fun screen() = app.current()!!.requireView()

    /**
     * The safe cast keeps the condition false while another screen, such as the name screen, is on
     * top. The wait runs for up to 15 seconds.
     */
    private fun waitForTitle(titleId: Int) = app.waitUntil(15_000) {
        (app.current() as? SubmitOrderFragment)?.view?.findViewById<TextView>(R.id.stateTitle)?.text == app.activity.getString(titleId)
    }

    /**
     * Finds the order in the stub's stored orders by id and reads its state: the tests expect 1
     * once it is placed and 2 once it is cancelled.
     */
    private fun serverState(args: Bundle) =
        app.server.orders().first { it.get("OrderId").asInt == args.getInt("orderId") }.get("OrderState").asInt

    @Test
    fun aCardOrderIsPlacedWithTheBasketEmptiedAndCancelledWithinItsPeriod() {
        val args = submitArgs(5002, "CardPaymentAccount")
        app.open(SubmitOrderFragment::class.java, args)
        waitForTitle(R.string.Order_Placed)
        assertTrue(Basket.getInstance().isEmpty)
        assertEquals(1, serverState(args))
        assertTrue(visibleTexts(screen()).containsAll(listOf("Collect from", "14 Westmoreland Street, Dublin 2")))
        val items = ViewModelProvider(app.current()!!).get(SubmitOrderViewModel::class.java).viewState.value!!.orderItems!!
        assertEquals(listOf("Soup of the Day"), items.listItems.map { it.name })
        assertEquals("Visa **** 4242", items.totalPrice.subtitle)

        screen().findViewById<View>(R.id.cancelOrder).performClick()
        waitForTitle(R.string.Order_Cancelled)
        assertEquals(2, serverState(args))
        assertEquals(View.GONE, screen().findViewById<View>(R.id.cancelOrder).visibility)
    }

    @Test
    fun aPaymentWaitingForTheCustomerIsPlacedOnceAuthorised() {
        // With this stub flag set, the order waits for the customer and the basket is kept.
        app.server.setPaymentActionRequired(true)
        val args = submitArgs(5002, "CardPaymentAccount")
        app.open(SubmitOrderFragment::class.java, args)
        waitForTitle(R.string.Action_Required)
        assertFalse(Basket.getInstance().isEmpty)
        screen().findViewById<View>(R.id.authorisePayment).performClick()
        // The customer authorises the payment in the browser
        assertEquals(200, (URL(shadowOf(app.activity).nextStartedActivity.data.toString()).openConnection() as java.net.HttpURLConnection).responseCode)
        waitForTitle(R.string.Order_Placed)
        assertTrue(Basket.getInstance().isEmpty)
    }

    @Test
    fun aRequiredNameIsAskedSavedAndThenTheOrderPlaced() {
        // As BasketFragment.forceUserToSetName opens it
        val args = submitArgs(5001, "CashPaymentAccount")
        app.open(SetUserNameFragment::class.java, args)
        val name = screen().findViewById<EditText>(R.id.userName)
        // A single space is rejected with the too-short message and the screen stays open. A valid
        // name is saved in the account details before the order is placed.
        name.setText(" ")
        screen().findViewById<View>(R.id.confirmUserName).performClick()
        assertTrue(visibleTexts(screen()).contains(app.activity.getString(R.string.Name_too_short)))
        name.setText("Ciara Walsh")
        screen().findViewById<View>(R.id.confirmUserName).performClick()
        waitForTitle(R.string.Order_Placed)
        assertEquals("Ciara Walsh", AppSettings.getInstance().userAccountDetails.customerName)
    }

    @Test
    fun googlePayIsUnpaidUnlessTheTestPaysAndThenThePayButtonOrderIsPlaced() {
        val args = submitArgs(0, "GooglePayPaymentAccount", "pm_test_google_pay")
        val restaurant = Restaurant().apply { name = "Harbour Grill"; isoCurrency = "EUR"; stripePublicKey = "pk_test_stub_harbour" }
        val util = PaymentsUtil()
        val request = util.createPaymentDataRequest(app.activity, TransactionInfo("5.5", restaurant))
        // Without a test result, loading payment data ends cancelled. Once a result JSON is set,
        // the load succeeds.
        assertTrue(util.createPaymentsClient(app.activity).loadPaymentData(request).isCanceled)
        PaymentsClient.setTestPaymentResult("{\"paymentMethodData\":{}}")
        assertTrue(util.createPaymentsClient(app.activity).loadPaymentData(request).isSuccessful)

        // With the id Stripe gives for the payment data
        app.open(SubmitOrderFragment::class.java, args)
        waitForTitle(R.string.Order_Placed)
        // The Google Pay order reaches server state 1 with the cancel button hidden.
        assertEquals(1, serverState(args))
        assertEquals(View.GONE, screen().findViewById<View>(R.id.cancelOrder).visibility)
    }
}
