package ie.welvitec.welvitec_android.features.wallet

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import ie.welvitec.stubserver.StubServer
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.features.PaymentScreensHost
import ie.welvitec.welvitec_android.features.PaymentScreensHost.Companion.idle
import ie.welvitec.welvitec_android.features.PaymentScreensHost.Companion.visibleTexts
import ie.welvitec.welvitec_android.features.PaymentScreensHost.Companion.waitUntil
import ie.welvitec.welvitec_android.features.wallet.view.WalletAdapter
import ie.welvitec.welvitec_android.features.wallet.view.WalletFragment
import ie.welvitec.welvitec_android.features.wallet.view.WalletViewModel
import ie.welvitec.welvitec_android.fragment.NewCardFragment
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import ie.welvitec.welvitec_android.util.SharedPreferenceManager
import ie.welvitec.welvitec_android.view_model.DefaultPaymentAccountViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset

/**
 * Payment methods: the wallet with its view model, the stored default and the new-card screen,
 * against the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    private lateinit var server: StubServer
    private lateinit var host: PaymentScreensHost

    @Before
    fun setUp() {
        server = StubServer.start(0)
        host = PaymentScreensHost.start(server, PHONE_NUMBER)
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    private fun openWallet(isCashAccepted: Boolean, isCardAccepted: Boolean) {
        host.openFragment(WalletFragment::class.java, Bundle().apply {
            putBoolean("flagCloseFragment", true)
            putBoolean("acceptCardOrder", isCardAccepted)
            putBoolean("acceptCashOrder", isCashAccepted)
        })
        waitUntil { rows().isNotEmpty() }
    }

    private fun walletList() = host.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.walletList)

    private fun rows(): List<PaymentAccountServerModel> =
        (host.currentFragment as? WalletFragment)?.view?.let { (walletList().adapter as WalletAdapter).data.toList() } ?: emptyList()

    private fun rowView(description: String): View {
        val position = rows().indexOfFirst { it.description == description }
        return walletList().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun storedDefault() =
        KoinJavaComponent.get(SharedPreferenceManager::class.java).retrievePaymentMethod(Gson())

    @Test
    fun listIsFilteredByTheAcceptedKindsAndSortedDefaultFirst() {
        openWallet(isCashAccepted = false, isCardAccepted = true)
        assertEquals(listOf("Visa **** 4242", "Mastercard **** 4444"), rows().map { it.description })

        val viewModel = KoinJavaComponent.get(WalletViewModel::class.java, null) { parametersOf(true, true, false) }
        viewModel.getPaymentAccounts()
        waitUntil { viewModel.onLoadPaymentAccountSuccess.value != null }
        assertEquals(
            listOf("Visa **** 4242", "Cash", "Mastercard **** 4444"),
            viewModel.onLoadPaymentAccountSuccess.value!!.map { it.description }
        )
    }

    @Test
    fun choosingAnAccountStoresItAsTheDefaultAndClosesTheWallet() {
        openWallet(isCashAccepted = true, isCardAccepted = true)
        rowView("Mastercard **** 4444").findViewById<View>(R.id.groupForClick).performClick()
        waitUntil { host.currentFragment !is WalletFragment }

        assertEquals(5003, storedDefault()?.paymentAccountId)
        // As the basket reads it
        var seen: PaymentAccountServerModel? = null
        ViewModelProvider(host).get(DefaultPaymentAccountViewModel::class.java).liveData.observe(host) { seen = it }
        idle()
        assertEquals(5003, seen?.paymentAccountId)
    }

    @Test
    fun deletingTheDefaultCardForgetsItAndAsksForAnother() {
        KoinJavaComponent.get(SharedPreferenceManager::class.java).savePaymentMethod(
            PaymentAccountServerModel(5002, "CardPaymentAccount", "Visa **** 4242", "424242", true), Gson()
        )
        openWallet(isCashAccepted = true, isCardAccepted = true)
        // Only cards can be deleted
        assertEquals(View.GONE, rowView("Cash").findViewById<View>(R.id.deleteCard).visibility)

        rowView("Visa **** 4242").findViewById<View>(R.id.deleteCard).performClick()
        waitUntil { rows().size == 2 }

        assertEquals(setOf("Cash", "Mastercard **** 4444"), rows().map { it.description }.toSet())
        assertNull(storedDefault())
        assertEquals(host.getString(R.string.Select_Payment_Account), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aNewCardIsAddedAndListedAndWrongDetailsAreShownAtTheirFields() {
        openWallet(isCashAccepted = true, isCardAccepted = true)
        host.currentFragment!!.requireView().findViewById<View>(R.id.addNewCard).performClick()
        waitUntil { host.currentFragment is NewCardFragment }
        val screen = host.currentFragment!!.requireView()

        fun enter(number: String, date: String, code: String) {
            screen.findViewById<EditText>(R.id.cardNumber).setText(number)
            screen.findViewById<EditText>(R.id.cardDate).setText(date)
            screen.findViewById<EditText>(R.id.cardSecurityCode).setText(code)
            screen.findViewById<View>(R.id.confirmNewCard).performClick()
            idle()
        }

        enter("4242424242424241", "13/30", "12")
        assertEquals(View.VISIBLE, screen.findViewById<TextView>(R.id.numberError).visibility)
        val texts = visibleTexts(screen)
        assertTrue(texts.contains(host.getString(R.string.Invalid_expiry_date)))
        assertTrue(texts.contains(host.getString(R.string.Invalid_security_code)))
        assertTrue(host.currentFragment is NewCardFragment)

        enter("4000 0566 5566 5556", "12/35", "123")
        waitUntil { host.currentFragment is WalletFragment && rows().any { it.description == "Visa **** 5556" } }
    }

    @Test
    fun aCardTheServerRefusesShowsItsMessage() {
        // On the server's clock the card has expired.
        server.setClock(Clock.fixed(Instant.parse("2036-02-01T12:00:00Z"), ZoneOffset.UTC))
        host.openFragment(NewCardFragment::class.java, null)
        idle()
        val screen = host.currentFragment!!.requireView()
        screen.findViewById<EditText>(R.id.cardNumber).setText("4000056655665556")
        screen.findViewById<EditText>(R.id.cardDate).setText("12/35")
        screen.findViewById<EditText>(R.id.cardSecurityCode).setText("123")
        screen.findViewById<View>(R.id.confirmNewCard).performClick()

        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("The card has expired or its expiry date is not valid."))
        assertTrue(host.currentFragment is NewCardFragment)
    }

    companion object {
        // A seeded account: cash, a default Visa and a Mastercard
        private const val PHONE_NUMBER = "+353851234567"
    }
}
