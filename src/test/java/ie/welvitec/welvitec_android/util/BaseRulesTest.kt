/*
 * Robolectric tests that pin down the shared helpers and base classes: currency formatting, card
 * type from leading digits, one-shot events, session end on HTTP 401, the update prompt and
 * back-press handling. The AppRule field supplies sign-in, the activity, the current screen and
 * idling. Tests that need a screen call app.start() first. Each step whose result is then checked
 * is followed by app.idle().
 */
package ie.welvitec.welvitec_android.util

import android.app.Dialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.arellomobile.mvp.MvpView
import ie.welvitec.welvitec_android.AppRule
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO
import ie.welvitec.welvitec_android.data.dto.app.ForceUpdateDTO
import ie.welvitec.welvitec_android.fragment.BaseFragment
import ie.welvitec.welvitec_android.fragment.TypeContactFragment
import ie.welvitec.welvitec_android.livedata.toEvent
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.presentation.BasePresenter
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal.CreditCardUtil.findCardType
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType.*
import okhttp3.ResponseBody
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/** The rules the base classes and utilities carry. */
@RunWith(RobolectricTestRunner::class)
class BaseRulesTest {

    @get:Rule val app = AppRule()

    @Test
    fun pricesFollowTheCurrency() {
        assertEquals("€1,234.56", CurrencyUtil.Formatter.priceForCode("EUR").format(1234.56))
        // Yen is shown without fraction digits, so 1234.56 rounds to 1,235. An unknown code keeps
        // two decimals and the grouping but gets no symbol.
        assertEquals("¥1,235", CurrencyUtil.Formatter.priceForCode("JPY").format(1234.56))
        assertEquals("1,234.56", CurrencyUtil.Formatter.priceForCode("XYZ").format(1234.56))
        assertEquals("£", CurrencyUtil.symbolFrom("GBP"))
        assertEquals("", CurrencyUtil.symbolFrom(null))
    }

    @Test
    fun cardTypeFromBin() {
        // Each key is also the assertion message, so a failure names its prefix. 2720 is still
        // Mastercard while 2721 is not, a space inside the digits still matches, and a lone 5 or
        // null gives INVALID.
        mapOf("4111" to VISA, "5105" to MASTERCARD, "2720 99" to MASTERCARD, "2721" to INVALID, "3782" to AMEX,
            "3530" to JCB, "3056" to DINERS, "6011" to DISCOVER, "5" to INVALID, null to INVALID)
            .forEach { (bin, type) -> assertEquals(bin, type, findCardType(bin)) }
    }

    @Test
    fun eventIsConsumedOnce() {
        val event = "x".toEvent()
        assertFalse(event.consumed)
        assertEquals("x", event.consume())
        assertTrue(event.consumed)
    }

    @Test
    fun only401EndsTheSession() {
        val presenter = object : BasePresenter<MvpView>() {}
        // Builds a Retrofit HttpException with the given status and an empty body.
        fun http(code: Int) = HttpException(Response.error<Any>(code, ResponseBody.create(null, "")))
        app.signIn()
        // The signed-in cookie is kept so the next lines can show that a 500 or a network error
        // leaves it untouched.
        val cookie = AppSettings.getInstance().cookie
        assertFalse(presenter.isUnauthorized(http(500)))
        assertFalse(presenter.isUnauthorized(IOException()))
        assertEquals(cookie, AppSettings.getInstance().cookie)
        assertTrue(presenter.isUnauthorized(http(401)))
        // Only the 401 clears the stored cookie, to an empty string.
        assertEquals("", AppSettings.getInstance().cookie)
    }

    /**
     * Counting the shown dialogs first means only a dialog opened by this one call is returned.
     * With none, or with more than one, the result is null.
     */
    private fun check(min: String, recommended: String): Dialog? {
        val shown = ShadowDialog.getShownDialogs().size
        ForceUpdateHelper.checkUpdateNeed(app.activity, AppConfigDTO(forceUpdate = ForceUpdateDTO(min, "Too old", recommended, "New")))
        app.idle()
        return ShadowDialog.getShownDialogs().drop(shown).singleOrNull()
    }

    // The app is 1.6.12
    @Test
    fun forceUpdateComparesVersionsPartByPart() {
        app.start()
        assertNull(check("1.6.12", "1.6"))
        // Versions are compared number by number: 1.6.9 is older than 1.6.12 because 9 < 12,
        // although a plain string comparison would put it after.
        assertNull(check("1.5.99", "1.6.9"))
        check("1", "1.6.13")!!.dismiss()
        app.idle()
        // Once dismissed, the prompt for the same recommended version is not shown again.
        assertNull(check("1", "1.6.13"))
        // 1.10 is newer than 1.6.12 because 10 > 6, so the prompt appears.
        assertNotNull(check("1", "1.10"))
        // a newer build installed is not prompted
        val installed = shadowOf(app.activity.packageManager).getInternalMutablePackageInfo(app.activity.packageName)
        installed.versionName = "2.0"
        // With 2.0 installed, neither 1.7 nor 1.9 is newer, so nothing is shown.
        assertNull(check("1.7", "1.9"))
        installed.versionName = "1.6.12"
        // A minimum of 2 is above 1.6.12, so the non-cancelable dialog with the minimum's message
        // appears.
        val forced = check("2", "1.7") as AlertDialog
        assertEquals("Too old", forced.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(shadowOf(forced).isCancelable)
        forced.getButton(BUTTON_NEGATIVE).performClick()
        assertTrue(app.activity.isFinishing)
    }

    class Stays : BaseFragment() {
        override fun getLayoutResourceId() = R.layout.item_section_total
        override fun initActions(savedInstanceState: Bundle?) {}
        /**
         * Refuses to close on back, so the back press must leave this screen on top.
         */
        override fun goingToClose() = false
    }

    @Test
    fun backClosesOnlyScreensThatAgree() {
        val activity = app.start()
        val root = app.current()
        app.open(TypeContactFragment::class.java)
        activity.onBackPressed()
        app.idle()
        assertSame(root, app.current())
        app.open(Stays::class.java)
        activity.onBackPressed()
        app.idle()
        assertTrue(app.current() is Stays)
    }
}
