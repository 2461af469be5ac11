/*
 * Places an order. It maps the basket data, items and restaurant into a request and sends it
 * through the order repository. It then turns the response into the new order id plus the first
 * applied voucher, if any.
 */
package ie.welvitec.welvitec_android.features.basket.domain.usecases

import ie.welvitec.welvitec_android.dao.model.Restaurant
import ie.welvitec.welvitec_android.data.mappers.basket.ApplyCodeToOrderMapper
import ie.welvitec.welvitec_android.data.repository.OrderRepository
import ie.welvitec.welvitec_android.features.basket.domain.mapper.CreateOrderMapper
import ie.welvitec.welvitec_android.features.basket.domain.model.ApplyCodeToOrder
import ie.welvitec.welvitec_android.features.basket.domain.model.OrderBasketData
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem
import io.reactivex.Single

class CreateOrderUseCase(
    private val createOrderMapper: CreateOrderMapper,
    private val orderRepository: OrderRepository,
    private val applyCodeToOrderMapper: ApplyCodeToOrderMapper,
) {

    operator fun invoke(
        orderBasketData: OrderBasketData,
        itemsToOrder: List<SelectedSectionItem>,
        restaurant: Restaurant,
    ): Single<Pair<Int?, ApplyCodeToOrder?>> {
        val mappedCreateOrderDTO = createOrderMapper.map(
            Triple(orderBasketData, itemsToOrder, restaurant)
        )
        return orderRepository.createOrder(mappedCreateOrderDTO)
            .map {
                // A failed response is not an error in the stream; it yields order id 0 and no
                // voucher.
                if (it.isSuccess) {
                    val orderId = it.data.orderId
                    // Only the first voucher item is mapped; a null or empty list gives null.
                    val appliedCodeOrder = it.data.voucherBasketItems
                        ?.let {
                            if (it.isEmpty()) null
                            else applyCodeToOrderMapper.map(input = it.first())
                        }
                    Pair(orderId, appliedCodeOrder)
                } else {
                    Pair(0, null)
                }
            }
    }
}
