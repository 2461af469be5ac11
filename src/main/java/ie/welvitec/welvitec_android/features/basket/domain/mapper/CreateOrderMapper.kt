/*
 * Turns the basket data, the chosen menu items and the restaurant into the request body for
 * creating an order. The map method reads most fields straight from the three inputs. It converts
 * the restaurant's pickup flag into a numeric order type. It then flattens each selected item's
 * chosen options into a single list of ids.
 */
package ie.welvitec.welvitec_android.features.basket.domain.mapper

import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.dto.basket.CreateOrderDTO
import ie.welvitec.welvitec_android.data.mappers.Mapper
import ie.welvitec.welvitec_android.features.basket.domain.model.OrderBasketData
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem
import ie.welvitec.welvitec_android.model.net.DeliveryType
import ie.welvitec.welvitec_android.model.net.OrderItemDmServerModel
import kotlin.Triple

class CreateOrderMapper : Mapper<Triple<OrderBasketData, List<SelectedSectionItem>, Restaurant>, CreateOrderDTO> {

    override fun map(input: Triple<OrderBasketData, List<SelectedSectionItem>, Restaurant>): CreateOrderDTO {

        val (orderBasketData, itemsToOrder, restaurant) = input

        val coordinatesDto = orderBasketData.coordinatesDto
        val tipAmount = orderBasketData.tipAmount
        val deliveryLocationId = orderBasketData.deliveryLocationId
        val menuItems = getUserOrderItems(itemsToOrder)
        val virtualRestaurantId = restaurant.virtualRestaurantId
        val restaurantId = restaurant.physicalRestaurantId
        val orderType = mapOrderType(isPickUpType = restaurant.isPickupType)
        val currentPreSchedulingKey = orderBasketData.currentPreOrderKey
        val pickupLocation = orderBasketData.pickupLocationType
        val pickupLocationId = orderBasketData.pickupLocationId
        // Null when no payment account is set, so the request then carries no account id.
        val paymentAccountId = orderBasketData.paymentAccount?.paymentAccountId

        return CreateOrderDTO(
            coordinatesDto = coordinatesDto,
            tip = tipAmount,
            deliveryLocationId = deliveryLocationId,
            menuItems = menuItems,
            virtualRestaurantId = virtualRestaurantId,
            restaurantId = restaurantId,
            orderType = orderType,
            currentPreSchedulingKey = currentPreSchedulingKey,
            pickupLocation = pickupLocation,
            pickupLocationId = pickupLocationId,
            paymentAccountId = paymentAccountId
        )
    }

    /**
     * Pickup restaurants get the PICKUP_TYPE code and all others get DELIVERY_TYPE; the numeric
     * values come from DeliveryType.
     */
    private fun mapOrderType(isPickUpType: Boolean): Int {
        return if (isPickUpType) DeliveryType.PICKUP_TYPE.type else DeliveryType.DELIVERY_TYPE.type
    }

    /**
     * Builds one server item per selected entry, in input order; repeated entries stay as separate
     * items.
     */
    private fun getUserOrderItems(sectionItems: List<SelectedSectionItem>): List<OrderItemDmServerModel> {
        val serverModelList = ArrayList<OrderItemDmServerModel>();
        for (item in sectionItems) {
            val menuItemServerModel = OrderItemDmServerModel()
            // Each selected item must carry an id here, otherwise the non-null assertion throws
            // and no order body is produced.
            menuItemServerModel.menuItemId = item.sectionItem.id!!.toInt()
            val optionsSelected = ArrayList<Long>()
            // Concatenates the ids from every option group in order; for example, groups [3, 5]
            // and [8] give [3, 5, 8].
            for (selectedOptionItem in item.selectedItemOptions) {
                optionsSelected.addAll(selectedOptionItem.optionElementsIds)
            }
            menuItemServerModel.menuItemOptionSetItemIds = optionsSelected
            serverModelList.add(menuItemServerModel)
        }

        return serverModelList
    }

}
