/*
 * Builds the Order shown after submission by pairing the submit response (first) with the
 * previous-order details (second). The address, line items, voucher, fees and total are each
 * derived by a private helper. Items are split into product lines and a voucher line by
 * isProductItem, and the pickup check on the response's delivery type picks which source supplies
 * the address.
 */
package ie.welvitec.welvitec_android.features.submitorder.domain.mapper

import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderItemDto
import ie.welvitec.welvitec_android.data.mappers.Mapper
import ie.welvitec.welvitec_android.features.submitorder.domain.model.DeliveryType
import ie.welvitec.welvitec_android.features.submitorder.domain.model.Order
import ie.welvitec.welvitec_android.features.submitorder.domain.model.OrderItem
import ie.welvitec.welvitec_android.model.net.SubmitOrderResponse
import ie.welvitec.welvitec_android.model.net.isPickupType
import java.util.ArrayList

class OrderMapper : Mapper<Pair<SubmitOrderResponse, PreviousOrderDto>, Order> {
    /**
     * The delivery type, message, rate-app flag, cancel period and redirect come from the submit
     * response; everything else comes from the previous-order details.
     */
    override fun map(input: Pair<SubmitOrderResponse, PreviousOrderDto>): Order = Order(
        successMessage = input.first.orderPlacedMessage,
        displayRateAppControl = input.first.displayRateAppControl,
        address = mapAddress(
            input.first.deliveryType.toOrderType(),
            input.first,
            input.second
        ),
        items = mapPurchaseItems(input.second.previousOrderItemVms),
        fees = mapFees(input.second),
        voucher = mapVoucher(input.second.previousOrderItemVms),
        price = mapPrice(input.second),
        cancelOrderPeriodSeconds = input.first.cancelOrderPeriodSeconds,
        redirectUri = input.first.redirectUri
    )

    // The pickup type means collection; anything else is delivery
    private fun Int.toOrderType() = if (isPickupType(this)) DeliveryType.Collect else DeliveryType.Delivery

    /**
     * Returns the type paired with an address string: the restaurant's address for collection, the
     * customer's delivery address otherwise.
     */
    private fun mapAddress(
        deliveryType: DeliveryType,
        submitOrderResponse: SubmitOrderResponse,
        previousOrderDto: PreviousOrderDto
    ) = when (deliveryType) {
        is DeliveryType.Collect -> DeliveryType.Collect to submitOrderResponse.restaurantAddress
        is DeliveryType.Delivery -> DeliveryType.Delivery to previousOrderDto.deliveryLocationAddressString
    }

    /**
     * Keeps only product items, in their original order; a product with a null price throws on the
     * non-null assertion below.
     */
    private fun mapPurchaseItems(list: List<PreviousOrderItemDto>): List<OrderItem> {
        val result = ArrayList<OrderItem>()
        list.forEach {
            if(it.isProductItem) {
                result.add(
                    OrderItem(
                        title = it.name,
                        subtitle = it.extraIngredients(),
                        price = it.price!!
                    )
                )
            }
        }

        return result
    }

    /**
     * Copies the four fee amounts straight from the previous order with no summing or rounding.
     */
    private fun mapFees(previousOrderDto: PreviousOrderDto) = Order.Fees(
        onlineOrderingFee = previousOrderDto.onlineOrderingFee,
        deliveryFee = previousOrderDto.deliveryAmount,
        tip = previousOrderDto.tipAmount,
        tax = previousOrderDto.totalTax
    )

    // The voucher is the first non-product item of the order
    private fun mapVoucher(list: List<PreviousOrderItemDto>) = list.firstOrNull { !it.isProductItem }?.let {
        // Only the first non-product item is used, so a second one is ignored; with none the
        // voucher is null, and a null price throws.
        OrderItem(
            title = null,
            subtitle = it.name,
            price = it.price!!
        )
    }

    /**
     * Card payments show the account description under the total; any other payment type gets an
     * empty subtitle. Both use totalAmount unchanged.
     */
    private fun mapPrice(previousOrderDto: PreviousOrderDto) = if (previousOrderDto.paymentType is PreviousOrderDto.PaymentType.Card) OrderItem(
        title = null,
        subtitle = previousOrderDto.paymentAccountDescription,
        price = previousOrderDto.totalAmount
    ) else OrderItem(
        title = null,
        subtitle = "",
        price = previousOrderDto.totalAmount
    )
}
