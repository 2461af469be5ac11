/*
 * Tests menus at two levels. Through the UI, AppRule extensions find views by their visible text,
 * tap the nearest clickable ancestor and open a restaurant's menu with the arguments MenuFragment
 * expects. Directly, MenuSectionAdapterDataSet and DishComponentsAdapter are fed Gson-parsed
 * models. The UI tests cover collapsing and expanding a section, a plain dish going straight to
 * the basket, and a dish's options chosen step by step, edited and added. The tall, narrow screen
 * keeps every needed row laid out, and the shared Basket is cleared after each test.
 */
package ie.welvitec.welvitec_android.fragment.menu

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import ie.welvitec.welvitec_android.AppRule
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.adapter.DishComponentsAdapter
import ie.welvitec.welvitec_android.dao.model.ItemOption
import ie.welvitec.welvitec_android.dao.model.MenuSection
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetDeliveryRestaurantsUseCase
import ie.welvitec.welvitec_android.features.basket.domain.usecases.GetPickupRestaurantsUseCase
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption
import ie.welvitec.welvitec_android.fragment.menu.menu.MenuFragment
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data.DishListItem
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data.HeaderListItem
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data.MenuSectionAdapterDataSet
import ie.welvitec.welvitec_android.model.Basket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The visible view showing the text, under the activity's window. */
fun AppRule.find(text: String, v: View = activity.window.decorView): View? = when {
    // A view that is not visible hides its whole subtree, so texts inside it are never found.
    v.visibility != View.VISIBLE -> null
    // Only a whole-text match counts.
    v is TextView && v.text.toString() == text -> v
    // Searches depth first and returns the first match in child order.
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(text, v.getChildAt(it)) }
    else -> null
}

/** Clicks the nearest clickable view around the text. */
fun AppRule.tap(text: String) {
    waitUntil { find(text) != null }
    var v = find(text)!!
    // Climbs from the text view to the first ancestor with a click listener, such as a row whose
    // label is a plain TextView.
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
    // Runs main-looper work scheduled within the next second, so posted and delayed UI updates
    // land before the caller checks.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
}

/** Opens a pickup (or, from saved location 7001, delivery) restaurant's menu as RestaurantsFragment does. */
fun AppRule.openMenu(physicalId: Long, delivery: Boolean = false): MenuFragment {
    start()
    // Both kinds of menu use these fixed coordinates.
    val address = DeliveryAddressDto().apply { coordinates.latitude = 53.3398; coordinates.longitude = -6.2661 }
    if (delivery) address.deliveryLocationId = 7001
    val restaurants = if (delivery) KoinJavaComponent.get(GetDeliveryRestaurantsUseCase::class.java).invoke(7001, 53.3398, -6.2661)
        else KoinJavaComponent.get(GetPickupRestaurantsUseCase::class.java).invoke(53.3398, -6.2661)
    // blockingFirst waits for the first list emitted; first throws if the physical id is not in
    // it.
    val restaurant: Restaurant = restaurants.blockingFirst().first { it.physicalRestaurantId == physicalId }
    val gson = Gson()
    return open(MenuFragment::class.java, Bundle().apply {
        // 2 marks delivery and 1 pickup; the same address JSON goes under both address keys.
        putInt("restaurant_type", if (delivery) 2 else 1)
        putString("address", gson.toJson(address))
        putString("deliveryAddress", gson.toJson(address))
        putString("restaurant", gson.toJson(restaurant))
    })
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MenuTest {

    @get:Rule
    val app = AppRule()

    @After
    fun clearBasket() = Basket.getInstance().clearBasket()

    /**
     * Tapping the section header collapses it and hides its dish, and a second tap reopens it. A
     * dish without options then goes into the basket on one tap.
     */
    @Test
    fun sectionExpandsAndPlainDishGoesIntoBasket() {
        app.openMenu(101)
        app.waitUntil { app.find("Soup of the Day") != null }
        app.tap("Starters")
        assertEquals(null, app.find("Soup of the Day"))
        app.tap("Starters")
        app.tap("Soup of the Day")
        assertEquals("Soup of the Day", Basket.getInstance().products.single().sectionItem.name)
        assertEquals("1", app.activity.findViewById<TextView>(R.id.countSelectedItem).text)
        // The bottom bar shows the item count and the total in euros.
        assertEquals("€5.50", app.activity.findViewById<TextView>(R.id.allPrice).text)
    }

    /**
     * A dish with options opens its components screen.
     */
    @Test
    fun optionsWithoutAMasterFlagOpen() {
        // Margherita's crust filling has no master flag
        app.openMenu(103)
        app.tap("Margherita")
        app.waitUntil { app.current() is DishComponentsFragment }
        assertTrue(app.find("10 inch") != null)
    }

    @Test
    fun optionsChosenStepByStepEditedAndAdded() {
        app.openMenu(101)
        app.tap("Classic Burger")
        // Tapping all four extras goes past the step's limit, which the toast reports.
        app.tap("Double")
        listOf("Cheese", "Bacon", "Jalapenos", "Fried egg").forEach { app.tap(it) }
        assertEquals("Too many options selected", ShadowToast.getTextOfLatestToast())
        app.tap("Next")
        // Tapping the chosen Double again lets it be changed to Regular.
        app.tap("Onion rings")
        app.tap("Double")
        app.tap("Regular")
        app.waitUntil { app.current() is DishComponentsFragment }
        assertTrue(app.find("Regular") != null && app.find("Onion rings") != null)
        app.tap("Add to basket")
        val item = Basket.getInstance().products.single()
        assertEquals("Classic Burger", item.sectionItem.name)
        assertEquals(3, item.selectedItemOptions.size)
        assertEquals(16.75, Basket.getInstance().totalProductsPrice, 0.001)
        // the menu shown again has its own (empty) title, not the last step's
        app.waitUntil { app.current() is MenuFragment }
        assertTrue(app.activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.isNullOrEmpty())
    }

    /**
     * Checks the data set's rules: a never-available section is hidden, an id that is not shown
     * cannot be expanded, collapsing removes a section's dish rows, and a search expands every
     * section.
     */
    @Test
    fun dataSetExpandCollapseAndSearchRules() {
        val gson = Gson()
        val open = gson.fromJson("""{"Id":1,"SectionItems":[{"Id":11,"ItemOptions":[]},{"Id":12,"ItemOptions":[]}]}""", MenuSection::class.java)
        // AvailabilityMode 1 with no available times makes a section open at no time.
        val never = gson.fromJson("""{"Id":2,"AvailabilityMode":1,"AvailableTimes":[],"SectionItems":[]}""", MenuSection::class.java)
        val dataSet = MenuSectionAdapterDataSet()
        dataSet.updateSections(listOf(open, never))
        assertEquals(1, dataSet.itemCount) // nothing before a restaurant is set
        dataSet.updateRestaurant(Restaurant().apply { isoCurrency = "EUR" })
        dataSet.updateRestaurant()
        assertEquals(listOf(open), dataSet.sections) // the section open at no time is hidden
        assertEquals(2, dataSet.items.count { it is DishListItem })
        // Expanding the hidden section's id fails rather than being ignored.
        assertTrue(runCatching { dataSet.expandSection(2) }.isFailure)
        dataSet.collapseSection(1)
        assertEquals(HeaderListItem.ExpandState.Collapsed, (dataSet.items[0] as HeaderListItem).expandState)
        assertEquals(0, dataSet.items.count { it is DishListItem })
        // The query takes effect once the sections are updated again, and it reopens the collapsed
        // section.
        dataSet.setQuery("x")
        dataSet.updateSections(listOf(open))
        assertEquals(2, dataSet.items.count { it is DishListItem }) // a search opens every section
    }

    @Test
    fun adapterCompletionRules() {
        // Option 1 takes exactly one element, and element 11 leads to option set 3. Option 2 is
        // optional, and option 3 needs one element.
        val options = Gson().fromJson("""[
            {"Id":1,"MinSelectCount":1,"MaxSelectCount":1,"OptionElements":[{"Id":10},{"Id":11,"NextOptionSetId":3}]},
            {"Id":2,"MinSelectCount":0,"MaxSelectCount":2,"OptionElements":[{"Id":20}]},
            {"Id":3,"MinSelectCount":1,"MaxSelectCount":2,"OptionElements":[{"Id":30}]}]""", Array<ItemOption>::class.java).toList()
        val adapter = DishComponentsAdapter({}, object : DishComponentsAdapter.Callback {
            override fun onSomethingChanged() {}
            override fun onTooManyItemsCheckAttempt() {}
            override fun enableForwardAnimator() {}
            override fun enableBackAnimator() {}
        }, options, "EUR", true)
        fun pick(i: Int, id: Long) = SelectedItemOption(options[i]).apply { setOptionElementId(id) }
        assertEquals(3, adapter.totalOptionsCount)
        // No required choice has been made yet, so the next panel cannot be shown.
        assertFalse(adapter.canWeShowNextPanel())
        adapter.updateItem(pick(0, 11))
        adapter.nextStep(false)
        assertEquals(2, adapter.selectedOptionsCount) // the element's option set comes next
        assertFalse(adapter.isNeedShowBasketInLastStep)
        adapter.updateItem(pick(2, 30))
        adapter.nextStep(false)
        assertTrue(adapter.isNeedShowBasketInLastStep) // the last step needs no element
        assertFalse(adapter.isChoiceProcedureCompleted)
        adapter.nextStep(false)
        assertTrue(adapter.isSelectedCompleteItem && adapter.isChoiceProcedureCompleted)
        // Option 2 never comes up, because element 11 jumps straight to option set 3.
        assertEquals(listOf(1L, 3L), adapter.selectedItems.map { it.itemOption.id })
        // Stepping back from the end reopens the choice procedure.
        adapter.stepBack()
        assertFalse(adapter.isChoiceProcedureCompleted)
    }
}
