package ie.welvitec.welvitec_android.features.submitorder

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import ie.welvitec.stubserver.StubServer
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.dao.model.SectionItem
import ie.welvitec.welvitec_android.data.api.OrderRestServiceRx
import ie.welvitec.welvitec_android.data.dto.basket.CreateOrderDTO
import ie.welvitec.welvitec_android.features.PaymentScreensHost
import ie.welvitec.welvitec_android.features.PaymentScreensHost.Companion.idle
import ie.welvitec.welvitec_android.features.PaymentScreensHost.Companion.visibleTexts
import ie.welvitec.welvitec_android.features.PaymentScreensHost.Companion.waitUntil
import ie.welvitec.welvitec_android.features.submitorder.view.SubmitOrderFragment
import ie.welvitec.welvitec_android.features.submitorder.view.SubmitOrderViewModel
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem
import ie.welvitec.welvitec_android.fragment.paymentMethodTypes.PaymentsUtil
import ie.welvitec.welvitec_android.fragment.paymentMethodTypes.TransactionInfo
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.model.net.OrderItemDmServerModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * Placing an order on the submit screen, against the backend replacement: placed, cancelled,
 * waiting for the customer's payment, and Google Pay.
 */
@RunWith(RobolectricTestRunner::class)
class SubmitOrderTest {

    private lateinit var server: StubServer
    private lateinit var host: PaymentScreensHost

    @Before
    fun setUp() {
        server = StubServer.start(0)
        host = PaymentScreensHost.start(server, PHONE_NUMBER)
        Basket.getInstance().setProduct(SelectedSectionItem(SectionItem()))
    }

    @After
    fun tearDown() {
        PaymentsClient.setTestPaymentResult(null)
        com.stripe.android.Stripe.setTestPaymentMethodId(null)
        Basket.getInstance().clearBasket()
        stopKoin()
        server.stop()
    }

    /**
     * A collection order of one soup at Harbour Grill, created as the basket does.
     */
    private fun createOrder(paymentAccountId: Int): Int {
        val soup = OrderItemDmServerModel().apply { menuItemId = 30101 }
        val response = KoinJavaComponent.get(OrderRestServiceRx::class.java).createOrder(
            CreateOrderDTO(null, 0.0, 0, listOf(soup), 201L, 101L, 1, null, null, null, paymentAccountId)
        ).blockingGet()
        return response.data.orderId!!
    }

    private fun openSubmit(orderId: Int, paymentId: Int?, paymentType: String, paymentMethodId: String? = null) {
        host.openFragment(SubmitOrderFragment::class.java, Bundle().apply {
            putString("chefNotes", "")
            putString("arg.iso.currency.code", "EUR")
            paymentId?.let { putInt("paymentId", it) }
            putString("paymentType", paymentType)
            putInt("orderId", orderId)
            putDouble("totalPrice", 5.5)
            putInt("collectionOrDelivery", 1)
            putString("address", "{}")
            paymentMethodId?.let {
                putString("paymentMethodId", it)
                putLong("physicalRestaurantId", 101L)
            }
        })
        idle()
    }

    private fun screen() = host.currentFragment!!.requireView()

    private fun title() = screen().findViewById<TextView>(R.id.stateTitle).text.toString()

    private fun serverState(orderId: Int) =
        server.orders().first { it.get("OrderId").asInt == orderId }.get("OrderState").asInt

    private fun waitForTitle(titleId: Int, timeoutMillis: Long = 10_000) =
        waitUntil(timeoutMillis) { title() == host.getString(titleId) }

    @Test
    fun aCardOrderIsPlacedListedAndTheBasketEmptied() {
        val orderId = createOrder(5002)
        openSubmit(orderId, 5002, "CardPaymentAccount")
        waitForTitle(R.string.Order_Placed)

        assertTrue(Basket.getInstance().isEmpty)
        assertEquals(1, serverState(orderId))
        val texts = visibleTexts(screen())
        for (text in listOf("Your order", "Collect from", "14 Westmoreland Street, Dublin 2")) {
            assertTrue("$text in $texts", texts.contains(text))
        }
        // The rows further down, as the screen's view model holds them
        val orderItems = ViewModelProvider(host.currentFragment!!).get(SubmitOrderViewModel::class.java).viewState.value!!.orderItems!!
        assertEquals(listOf("Soup of the Day"), orderItems.listItems.map { it.name })
        assertEquals("Visa **** 4242", orderItems.totalPrice.subtitle)
        assertEquals(View.VISIBLE, screen().findViewById<View>(R.id.cancelOrder).visibility)
    }

    @Test
    fun aPlacedOrderCanBeCancelledWithinItsPeriod() {
        val orderId = createOrder(5001)
        openSubmit(orderId, 5001, "CashPaymentAccount")
        waitForTitle(R.string.Order_Placed)

        screen().findViewById<View>(R.id.cancelOrder).performClick()
        waitForTitle(R.string.Order_Cancelled)

        assertEquals(2, serverState(orderId))
        assertTrue(visibleTexts(screen()).contains(host.getString(R.string.Order_HasBeenCancelled)))
        assertEquals(View.GONE, screen().findViewById<View>(R.id.cancelOrder).visibility)
    }

    @Test
    fun aPaymentWaitingForTheCustomerIsPlacedOnceAuthorised() {
        server.setPaymentActionRequired(true)
        val orderId = createOrder(5002)
        openSubmit(orderId, 5002, "CardPaymentAccount")
        waitForTitle(R.string.Action_Required)
        assertFalse(Basket.getInstance().isEmpty)

        screen().findViewById<View>(R.id.authorisePayment).performClick()
        val redirect = shadowOf(host).nextStartedActivity.data.toString()
        // The customer authorises the payment in the browser
        val connection = URL(redirect).openConnection() as HttpURLConnection
        assertEquals(200, connection.responseCode)
        connection.disconnect()

        waitForTitle(R.string.Order_Placed, timeoutMillis = 15_000)
        assertTrue(Basket.getInstance().isEmpty)
        assertEquals(1, serverState(orderId))
    }

    @Test
    fun googlePayIsUnpaidUnlessTheTestSetsItAndThenThePayButtonOrderIsPlaced() {
        val paymentsUtil = PaymentsUtil()
        val restaurant = Restaurant().apply {
            name = "Harbour Grill"
            isoCurrency = "EUR"
            stripePublicKey = "pk_test_stub_harbour"
        }
        val request = paymentsUtil.createPaymentDataRequest(host, TransactionInfo("5.5", restaurant))
        val client = paymentsUtil.createPaymentsClient(host)

        val unpaid: Task<PaymentData> = client.loadPaymentData(request)
        assertTrue(unpaid.isCanceled)

        PaymentsClient.setTestPaymentResult("{\"paymentMethodData\":{}}")
        val paid = client.loadPaymentData(request)
        assertTrue(paid.isSuccessful)

        val orderId = createOrder(0)
        openSubmit(orderId, null, "GooglePayPaymentAccount", paymentMethodId = "pm_test_google_pay")
        waitForTitle(R.string.Order_Placed)
        assertEquals(1, serverState(orderId))
        // Google Pay orders are not cancelled from the app
        assertEquals(View.GONE, screen().findViewById<View>(R.id.cancelOrder).visibility)
    }

    companion object {
        private const val PHONE_NUMBER = "+353851234567"
    }
}
