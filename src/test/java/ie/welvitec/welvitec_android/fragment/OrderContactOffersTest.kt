/*
 * Covers a stored order's details and rating, reordering into the shared Basket, the contact
 * choices driven by the server's app config, and the special offers e-mail prompt a new account
 * sees at start. Order tests open the pickup restaurant list first and wait for a menu to be
 * stored locally. They then open OrderFragment with order 9001 as the server holds it. The Basket
 * singleton outlives each test, so it is cleared afterwards.
 */
package ie.welvitec.welvitec_android.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import ie.welvitec.welvitec_android.AppRule
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderItemDto
import ie.welvitec.welvitec_android.features.basket.view.BasketFragment
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.Basket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrderContactOffersTest {

    @get:Rule
    val app = AppRule()

    /**
     * Basket is one instance for the whole process, so without this its products would carry into
     * the next test.
     */
    @After
    fun tearDown() = Basket.getInstance().clearBasket()

    /**
     * Null when the current screen has no such view.
     */
    private fun view(id: Int) = app.current()!!.requireView().findViewById<View>(id)

    private fun str(id: Int) = app.activity.getString(id)

    // Seeded order 9001 (collection, card, tip), opened as from the pickup list once it is stored
    private fun openOrder() {
        app.signIn()
        app.start()
        // Opens the pickup list (type 1) the way a user would arrive from it; the next line waits
        // until menu 301 is stored locally before the order opens.
        app.activity.openFragment(RestaurantsFragment.newInstance(DeliveryAddressDto().apply { setCoordinates(53.3498, -6.2603) }, 1))
        app.waitUntil { KoinJavaComponent.get(MenuDBService::class.java).readWithRelationsByMenuId("301") != null }
        // The order is passed in as the server's JSON, in text form.
        app.open(OrderFragment::class.java, Bundle().apply { putString("previousOrder", order().toString()) })
    }

    /**
     * Rows that are not PreviousOrderItemDto are skipped.
     */
    private fun rows() = (view(R.id.listDataOrder) as ListView).adapter.let { a -> (0 until a.count).mapNotNull { (a.getItem(it) as? PreviousOrderItemDto)?.name } }

    /**
     * Looked up afresh among the server's orders on every call, so later checks see its updates;
     * throws if the order is missing.
     */
    private fun order() = app.server.orders().first { it.get("OrderId").asInt == 9001 }

    @Test
    fun anOrderShowsItsFeeTaxAndTipRowsAndIsRated() {
        openOrder()
        app.waitUntil { rows().isNotEmpty() }
        // The fee, tax and tip rows come last, after the two items.
        assertEquals(listOf(str(R.string.Processing_Fee), str(R.string.Tax), str(R.string.Tip)), rows().takeLast(3))
        assertEquals(5, rows().size)
        view(R.id.radioSad).performClick()
        // The sad face sends a rating of 0, which is polled for on the server's copy.
        app.waitUntil { order().get("UserRating").asInt == 0 }
    }

    @Test
    fun reorderFillsAnEmptyBasketAndReplacesAFullOneWhenConfirmed() {
        openOrder()
        fun reorder() {
            app.waitUntil { view(R.id.reorder)?.visibility == View.VISIBLE }
            view(R.id.reorder).performClick()
        }
        // With an empty basket, the order's two items go in at once and the basket screen opens.
        reorder()
        app.waitUntil { app.current() is BasketFragment }
        assertEquals(2, Basket.getInstance().products.size)
        assertEquals(101L, Basket.getInstance().restaurant.physicalRestaurantId)

        app.activity.onBackPressed()
        // Now the basket is full, so reorder asks first; button1 is the dialog's positive button.
        reorder()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        app.waitUntil { app.current() is BasketFragment }
        // Still two products: the basket was replaced, not added to.
        assertEquals(2, Basket.getInstance().products.size)
    }

    @Test
    fun contactByPhoneWhenTheConfigHasANumber() {
        app.signIn()
        app.start()
        // Opens the contact choice from the activity's menu while the server's config still holds
        // a phone number.
        shadowOf(app.activity).clickMenuItem(Menu.FIRST) // the activity's menu
        app.waitUntil { app.current() is TypeContactFragment }
        view(R.id.contactPhone).performClick()
        val call = shadowOf(app.activity).nextStartedActivity
        // The phone option opens the dialler with the number rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:+35316790100", call.dataString)
    }

    @Test
    fun withoutANumberOnlyTheFormIsOfferedAndItSendsAnEmail() {
        // Removed before start, so the app loads a config without a phone number.
        app.server.appConfig().remove("ContactPhoneNumber")
        app.signIn()
        app.start()
        app.open(TypeContactFragment::class.java)
        assertEquals(View.GONE, view(R.id.contactPhone).visibility)
        view(R.id.contactForm).performClick()
        app.waitUntil { app.current() is ContactUsFragment }
        view(R.id.sendContactMessage).performClick()
        // An empty message is refused with an error on the field.
        assertEquals(str(R.string.Please_enter_your_message), (view(R.id.contactMessage) as EditText).error)
        (view(R.id.contactMessage) as EditText).setText("Where is my order?")
        view(R.id.sendContactMessage).performClick()
        // A valid message leaves the app as an e-mail intent carrying the text.
        val mail = shadowOf(app.activity).nextStartedActivity
        assertEquals("mailto:support@example.com", mail.dataString)
        assertEquals("Where is my order?", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theSpecialOffersEmailIsRefusedWhenInvalidAndSavedWhenValid() {
        // A new account is asked for its e-mail address at the start
        AppSettings.getInstance().cookie = app.server.sessionCookie("+353861112222")
        app.start()
        val dialog = ShadowDialog.getLatestDialog()
        fun submit(email: String) {
            dialog.findViewById<EditText>(R.id.editTextEmail).setText(email)
            dialog.findViewById<View>(R.id.submitButton).performClick()
        }
        submit("not-an-email")
        // An invalid address shows the error text inside the dialog.
        assertEquals(str(R.string.Invalid_email_address), dialog.findViewById<TextView>(R.id.errorMessage).text.toString())
        submit("new@example.com")
        // A valid address closes the dialog, is confirmed by a toast and is stored in the account
        // details.
        app.waitUntil { !dialog.isShowing }
        assertEquals(str(R.string.your_email_has_been_submitted), ShadowToast.getTextOfLatestToast())
        assertEquals("new@example.com", AppSettings.getInstance().userAccountDetails.emailAddress)
    }
}
