/*
 * Drives WalletFragment through AppRule under Robolectric. A test signs in, starts the activity,
 * opens the wallet with the arguments a basket screen would pass, then polls until the adapter
 * holds rows. Rows are named by each account's description, read straight from the WalletAdapter's
 * data, and row views are found by that description's adapter position. The tests check four
 * things: the cards-only list after phone sign-in, that a chosen account reaches
 * DefaultPaymentAccountViewModel, that deleting the stored default also clears it from
 * SharedPreferenceManager, and card entry refused locally, refused by the server's clock, then
 * accepted.
 */
package ie.welvitec.welvitec_android.features.wallet

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import ie.welvitec.welvitec_android.AppRule
import ie.welvitec.welvitec_android.AppRule.Companion.visibleTexts
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.features.wallet.view.WalletAdapter
import ie.welvitec.welvitec_android.features.wallet.view.WalletFragment
import ie.welvitec.welvitec_android.fragment.NewCardFragment
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import ie.welvitec.welvitec_android.util.SharedPreferenceManager
import ie.welvitec.welvitec_android.view_model.DefaultPaymentAccountViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset

/** Payment methods against the seeded account: cash, a default Visa and a Mastercard. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /**
     * A fresh rule for each test holds the activity, the server the app talks to and the polling
     * helpers used below.
     */
    @get:Rule
    val app = AppRule()

    // The arguments BasketFragment.changePayment passes
    private fun args(cash: Boolean = true) = Bundle().apply {
        putBoolean("flagCloseFragment", true)
        putBoolean("acceptCardOrder", true)
        // With cash false the wallet lists cards only, which is why the phone test expects no Cash
        // row.
        putBoolean("acceptCashOrder", cash)
    }

    /**
     * Signs in before starting so the session exists when the activity launches. Accounts arrive
     * asynchronously, so it waits for the first non-empty list.
     */
    private fun openWallet(cash: Boolean = true) {
        app.signIn()
        app.start()
        app.open(WalletFragment::class.java, args(cash))
        app.waitUntil { rows().isNotEmpty() }
    }

    private fun list() = app.current()!!.requireView().findViewById<RecyclerView>(R.id.walletList)

    /**
     * Returns an empty list while another screen is current or the wallet has no view yet, so
     * waitUntil can poll this across screen changes without throwing.
     */
    private fun rows(): List<String?> =
        ((app.current() as? WalletFragment)?.view?.let { list().adapter as WalletAdapter })?.data?.map { it.description } ?: emptyList()

    /**
     * The description must be in the list and its row laid out. Otherwise indexOf gives -1 or the
     * holder is missing, and the !! throws.
     */
    private fun row(description: String) = list().findViewHolderForAdapterPosition(rows().indexOf(description))!!.itemView

    /**
     * Returns the payment method kept in shared preferences, or null once it has been forgotten.
     */
    private fun storedDefault() = KoinJavaComponent.get(SharedPreferenceManager::class.java).retrievePaymentMethod(Gson())

    /**
     * Reaches the wallet through the phone number screen with cash refused, so only the two cards
     * are listed, in this order.
     */
    @Test
    fun signInByPhoneThenTheWalletIsFilteredAndSorted() {
        app.start()
        app.open(UserPhoneNumberFragment::class.java, args(cash = false).apply { putInt("nextPage", 1) })
        app.current()!!.requireView().findViewById<EditText>(R.id.phoneNumber).setText(AppRule.PHONE)
        app.current()!!.requireView().findViewById<View>(R.id.confirmPhoneNumber).performClick()
        app.waitUntil { rows().isNotEmpty() }
        assertEquals(listOf("Visa **** 4242", "Mastercard **** 4444"), rows())
        // the phone screen closed itself: only the wallet shows
        assertEquals(listOf(app.current()), app.activity.supportFragmentManager.fragments.filter { it.isVisible })
    }

    @Test
    fun choosingAnAccountStoresItAsTheDefault() {
        openWallet()
        row("Mastercard **** 4444").findViewById<View>(R.id.groupForClick).performClick()
        app.waitUntil { app.current() !is WalletFragment }
        var seen: PaymentAccountServerModel? = null
        // LiveData hands its latest value to an observer registered after the wallet closed, so
        // seen gets the choice once idle runs the pending work.
        ViewModelProvider(app.activity).get(DefaultPaymentAccountViewModel::class.java).liveData.observe(app.activity) { seen = it }
        app.idle()
        assertEquals(5003, seen?.paymentAccountId)
    }

    @Test
    fun deletingTheDefaultCardForgetsIt() {
        // The card is stored as the default before the wallet opens, so deleting it must also
        // clear the preference.
        KoinJavaComponent.get(SharedPreferenceManager::class.java).savePaymentMethod(
            PaymentAccountServerModel(5002, "CardPaymentAccount", "Visa **** 4242", "424242", true), Gson()
        )
        openWallet()
        // Cash cannot be deleted: its row hides the button.
        assertEquals(View.GONE, row("Cash").findViewById<View>(R.id.deleteCard).visibility)
        row("Visa **** 4242").findViewById<View>(R.id.deleteCard).performClick()
        // Deletion has finished once three rows drop to two.
        app.waitUntil { rows().size == 2 }
        assertNull(storedDefault())
        assertEquals(app.activity.getString(R.string.Select_Payment_Account), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aNewCardIsCheckedRefusedOrAddedAndListed() {
        openWallet()
        list().rootView.findViewById<View>(R.id.addNewCard).performClick()
        app.waitUntil { app.current() is NewCardFragment }
        val screen = app.current()!!.requireView()
        fun enter(number: String, date: String, code: String) {
            screen.findViewById<EditText>(R.id.cardNumber).setText(number)
            screen.findViewById<EditText>(R.id.cardDate).setText(date)
            screen.findViewById<EditText>(R.id.cardSecurityCode).setText(code)
            screen.findViewById<View>(R.id.confirmNewCard).performClick()
            app.idle()
        }
        // Number, month and code are each wrong, so all three errors show at once.
        enter("4242424242424241", "13/30", "12")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.numberError).visibility)
        assertTrue(visibleTexts(screen).containsAll(listOf(
            app.activity.getString(R.string.Invalid_expiry_date), app.activity.getString(R.string.Invalid_security_code))))

        // On the server's clock the card has expired
        app.server.setClock(Clock.fixed(Instant.parse("2036-02-01T12:00:00Z"), ZoneOffset.UTC))
        // The card is valid locally, so the app submits it and shows the server's refusal in a
        // dialog.
        enter("4000056655665556", "12/35", "123")
        app.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains("The card has expired or its expiry date is not valid."))
        ShadowDialog.getLatestDialog().dismiss()

        // With the clock restored, the same card typed with spaces is accepted and listed by its
        // last four digits.
        app.server.setClock(Clock.systemDefaultZone())
        enter("4000 0566 5566 5556", "12/35", "123")
        app.waitUntil { "Visa **** 5556" in rows() }
    }
}
