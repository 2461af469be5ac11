/*
 * Checks the rules the data model classes, the order mappers and Calculator hold, with no server
 * or Android screen involved. The private helpers build option elements, options, dishes and
 * basket rows in memory. Each test feeds these to one mapper, model method or Calculator function
 * and compares the result with hand-worked values. Only the shared `size` option is reused across
 * tests; every other fixture is built fresh inside the test that needs it.
 */
package ie.welvitec.welvitec_android

import com.google.gson.Gson
import ie.welvitec.welvitec_android.dao.model.ItemOption
import ie.welvitec.welvitec_android.dao.model.OptionElement
import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails
import ie.welvitec.welvitec_android.dao.model.SectionItem
import ie.welvitec.welvitec_android.data.api.response.GeoResponse
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOptionElementDto
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderItemDto
import ie.welvitec.welvitec_android.data.dto.restaurant.TipsConfigDTO
import ie.welvitec.welvitec_android.features.basket.domain.mapper.CreateOrderMapper
import ie.welvitec.welvitec_android.features.basket.domain.model.OrderBasketData
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.CoordinatesDto
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto
import ie.welvitec.welvitec_android.features.submitorder.domain.mapper.ListOfElementsMapper
import ie.welvitec.welvitec_android.features.submitorder.domain.mapper.OrderMapper
import ie.welvitec.welvitec_android.features.submitorder.domain.model.DeliveryType
import ie.welvitec.welvitec_android.features.submitorder.domain.model.OrderItem
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import ie.welvitec.welvitec_android.model.net.SubmitOrderResponse
import ie.welvitec.welvitec_android.util.Calculator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.NumberFormat
import java.util.Locale

/** The rules the data model and the committed mappers carry. */
class DataModelRulesTest {

    /**
     * Tax stays null when it is not given, which the calculator test uses to mix taxed and untaxed
     * lines.
     */
    private fun element(id: Long, price: Double, tax: Double? = null) = OptionElement().apply {
        this.id = id; this.price = price; taxValue = tax
    }

    /**
     * The elements keep the order given; with none the option has an empty element list, which the
     * equality test uses.
     */
    private fun option(id: Long, vararg elements: OptionElement) = ItemOption().apply {
        this.id = id; optionElements = elements.toList()
    }

    /**
     * Sets both id and absId to the same value, so either id can be the one a rule reads.
     */
    private fun dish(id: Long, price: Double, tax: Double? = null) = SectionItem().apply {
        this.id = id; absId = id; this.price = price; taxValue = tax
    }

    /**
     * Wraps the dish in a basket row with this one option selected and marks each chosen element
     * id in turn; with no ids the option is present but nothing in it is chosen.
     */
    private fun selected(dish: SectionItem, option: ItemOption, vararg chosen: Long) =
        SelectedSectionItem(dish).apply {
            selectedItemOptions.add(SelectedItemOption(option).apply { chosen.forEach { setOptionElementId(it) } })
        }

    /**
     * Option 10 with element 101 (price 1.0, tax 0.1) and element 102 (price 2.5, tax 0.2).
     */
    private val size = option(10, element(101, 1.0, 0.1), element(102, 2.5, 0.2))

    @Test
    fun createOrderMapperTakesOrderTypeFromRestaurantAndFlattensOptionIds() {
        val extras = option(20, element(201, 0.5), element(202, 0.5))
        val item = SelectedSectionItem(dish(7, 9.0)).apply {
            selectedItemOptions.add(SelectedItemOption(size).apply { setOptionElementId(102) })
            selectedItemOptions.add(SelectedItemOption(extras).apply { setOptionElementId(202); setOptionElementId(201) })
        }
        // Basket data with no payment account, so the pickup order carries a null
        // paymentAccountId.
        val data = OrderBasketData(CoordinatesDto(53.3, -6.2), 4, null, null, null, "key", 1.5, RestaurantDetails())
        val pickup = Restaurant().apply { isPickupType = true; physicalRestaurantId = 3; virtualRestaurantId = 30 }

        val pickupOrder = CreateOrderMapper().map(Triple(data, listOf(item), pickup))
        assertEquals(1, pickupOrder.orderType)
        assertEquals(7, pickupOrder.menuItems[0].menuItemId)
        assertEquals(listOf(102L, 202L, 201L), pickupOrder.menuItems[0].menuItemOptionSetItemIds)
        assertNull(pickupOrder.paymentAccountId)

        // The same item and restaurant are reused, with only the pickup flag turned off and an
        // account with id 9 added to the data.
        pickup.isPickupType = false
        val account = PaymentAccountServerModel(paymentAccountId = 9, paymentAccountType = "CardPaymentAccount")
        val deliveryOrder = CreateOrderMapper().map(Triple(data.copy(paymentAccount = account), listOf(item), pickup))
        assertEquals(2, deliveryOrder.orderType)
        assertEquals(9, deliveryOrder.paymentAccountId)
    }

    /**
     * One product line (positive price, item id 7, one option) followed by two negative-price
     * lines with id 0. The payment type is the only part that varies between calls.
     */
    private fun previousOrder(paymentType: Int) = PreviousOrderDto(
        deliveryLocationAddressString = "5 Main St",
        previousOrderItemVms = listOf(
            PreviousOrderItemDto("Pizza", 10.0, 7, listOf(PreviousOptionElementDto(name = "Cheese"))),
            PreviousOrderItemDto("SAVE10", -1.0, 0),
            PreviousOrderItemDto("Later voucher", -2.0, 0)
        ),
        totalAmount = 12.0, paymentAccountType = paymentType, paymentAccountDescription = "Visa 4242"
    )

    @Test
    fun orderMapperPicksAddressVoucherAndCardDescription() {
        // Delivery type 1 becomes Collect at the restaurant's address. Only the product line
        // becomes an item, with its option names as the subtitle. The first negative line, not the
        // later one, is the voucher. With payment type 2 the price line shows the account
        // description and the order's total of 12.0.
        val collect = OrderMapper().map(SubmitOrderResponse(deliveryType = 1, restaurantAddress = "Quay St") to previousOrder(2))
        assertEquals(DeliveryType.Collect to "Quay St", collect.address)
        assertEquals(listOf(OrderItem("Pizza", "Cheese", 10.0)), collect.items)
        assertEquals(OrderItem(null, "SAVE10", -1.0), collect.voucher)
        assertEquals(OrderItem(null, "Visa 4242", 12.0), collect.price)

        // Delivery type 2 takes the address from the previous order instead of the restaurant.
        // Payment type 1 leaves the price subtitle empty.
        val delivery = OrderMapper().map(SubmitOrderResponse(deliveryType = 2, restaurantAddress = "Quay St") to previousOrder(1))
        assertEquals(DeliveryType.Delivery to "5 Main St", delivery.address)
        assertEquals("", delivery.price.subtitle)
    }

    @Test
    fun listOfElementsMapperDropsUntitledItemsAndFormatsPrices() {
        // The locale is fixed so the formatted currency string does not depend on the machine
        // running the test.
        val formatter = NumberFormat.getCurrencyInstance(Locale.US)
        // The voucher line has a null name and is dropped. The 10.5 price is formatted with two
        // decimals as "$10.50".
        val items = ListOfElementsMapper(formatter).map(listOf(OrderItem("Pizza", "Cheese", 10.5), OrderItem(null, "SAVE10", -1.0)))
        assertEquals(1, items.size)
        assertEquals("Pizza", items[0].name)
        assertEquals("Cheese", items[0].ingredients)
        assertEquals("$10.50", items[0].formattedPrice)
    }

    @Test
    fun deliveryAddressLineAndCollectionRule() {
        // The address line is built as street, building, then town and post code. A non-zero
        // location id is a delivery address with order type 2.
        val address = DeliveryAddressDto(building = "5", street = "Main St", town = "Dublin", postCode = "D02", deliveryLocationId = 8)
        assertEquals("Main St, 5, Dublin D02", address.toAddressLine())
        assertFalse(address.isCollectionAddress())
        assertEquals(2, address.getOrderType())
        // With only a street given, the separator is still appended.
        assertEquals("Main St, ", DeliveryAddressDto(street = "Main St").toAddressLine())
        // Location id 0 counts as a collection address, and a default address yields order type 1.
        assertTrue(DeliveryAddressDto(deliveryLocationId = 0).isCollectionAddress())
        assertEquals(1, DeliveryAddressDto().getOrderType())
    }

    @Test
    fun previousOrderItemProductRuleAndIngredients() {
        // A positive price with an item id counts as a product. Its option names are joined with
        // ", ".
        val item = PreviousOrderItemDto("Pizza", 10.0, 7, listOf(PreviousOptionElementDto(name = "Cheese"), PreviousOptionElementDto(name = "Ham")))
        assertTrue(item.isProductItem)
        assertEquals("Cheese, Ham", item.extraIngredients())
        // A negative price with no item id is not a product.
        assertFalse(PreviousOrderItemDto("Voucher", -1.0).isProductItem)
        // A product with no options gives null rather than an empty string.
        assertNull(PreviousOrderItemDto("Plain", 3.0, 2).extraIngredients())
    }

    @Test
    fun geoResponseIsOkOnlyForExactStatus() {
        // The status must equal "OK" exactly. "ZERO_RESULTS" and the lowercase "ok" both fail.
        val gson = Gson()
        assertTrue(gson.fromJson("""{"results":[],"status":"OK"}""", GeoResponse::class.java).isOk)
        assertFalse(gson.fromJson("""{"results":[],"status":"ZERO_RESULTS"}""", GeoResponse::class.java).isOk)
        assertFalse(gson.fromJson("""{"results":[],"status":"ok"}""", GeoResponse::class.java).isOk)
    }

    @Test
    fun calculatorCountsOnlySelectedElementsAndTaxes() {
        // Food total: dish 1 costs 8.0 plus chosen element 102 at 2.5, giving 10.5. Dish 2 costs
        // 4.0 and none of its elements is chosen, giving 14.5 in all. Tax: 0.8 plus 0.2 gives 1.0,
        // and a 0.5 delivery fee tax raises it to 1.5. Tip tax is the amount times the percentage,
        // so 10 at 23 gives 2.3; a null rate gives 0.
        val basket = listOf(selected(dish(1, 8.0, 0.8), size, 102), selected(dish(2, 4.0), size))
        assertEquals(14.5, Calculator.calculateTotalFoodPrice(basket), 1e-9)
        assertEquals(1.0, Calculator.calculateTotalTaxDisplayed(basket, RestaurantDetails()), 1e-9)
        assertEquals(1.5, Calculator.calculateTotalTaxDisplayed(basket, RestaurantDetails(deliveryFeeTaxAmount = 0.5)), 1e-9)
        assertEquals(2.3, Calculator.calculateTipTaxAmount(10.0, 23.0), 1e-9)
        assertEquals(0.0, Calculator.calculateTipTaxAmount(10.0, null), 1e-9)
    }

    @Test
    fun tipIsCalculatedOnlyForNonCashAccountsAtRestaurantsWithTips() {
        // A tip is calculated only when the restaurant has tips enabled and the payment account is
        // not cash. A null account or a restaurant without a tips config both give false.
        val tips = Restaurant().apply { tipsConfig = TipsConfigDTO(tipsEnabled = true) }
        val card = PaymentAccountServerModel(paymentAccountType = "CardPaymentAccount")
        val cash = PaymentAccountServerModel(paymentAccountType = "CashPaymentAccount")
        assertTrue(Calculator.isTipCalculated(card, tips))
        assertFalse(Calculator.isTipCalculated(cash, tips))
        assertFalse(Calculator.isTipCalculated(null, tips))
        assertFalse(Calculator.isTipCalculated(card, Restaurant()))
    }

    @Test
    fun basketRowsMatchBySelectionAndDishIdentity() {
        // Two rows on option id 10 with the same chosen ids, marked in the opposite order, are
        // equal even though b's option has no elements. Choosing fewer elements makes the rows
        // unequal.
        val a = SelectedItemOption(size).apply { setOptionElementId(101); setOptionElementId(102) }
        val b = SelectedItemOption(option(10)).apply { setOptionElementId(102); setOptionElementId(101) }
        assertEquals(a, b)
        assertNotEquals(a, SelectedItemOption(size).apply { setOptionElementId(101) })

        // Basket rows compare by dish id, not price: 9.0 and 11.0 at id 5 are equal, while id 6
        // differs. A row also equals a bare SectionItem with the same id.
        val pizza = dish(5, 9.0)
        assertEquals(SelectedSectionItem(pizza), SelectedSectionItem(dish(5, 11.0)))
        assertNotEquals(SelectedSectionItem(pizza), SelectedSectionItem(dish(6, 9.0)))
        assertTrue(SelectedSectionItem(pizza).equals(dish(5, 1.0)))
    }
}
