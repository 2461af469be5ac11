/*
 * Submits an order and returns the mapped Order result. invoke picks the pay-button route when
 * both a Stripe payment method id and a physical restaurant id are present, otherwise the plain
 * route with paymentId. Each route sends its submit request and fetches the previous order by the
 * same orderId, then OrderMapper combines the two responses.
 */
package ie.welvitec.welvitec_android.features.submitorder.domain.usecases

import ie.welvitec.welvitec_android.data.api.OrderRestServiceRx
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto
import ie.welvitec.welvitec_android.data.dto.submit.SubmitOrderDTO
import ie.welvitec.welvitec_android.data.dto.submit.SubmitOrderPayButtonDTO
import ie.welvitec.welvitec_android.features.submitorder.domain.mapper.OrderMapper
import ie.welvitec.welvitec_android.features.submitorder.domain.model.Order
import ie.welvitec.welvitec_android.features.submitorder.view.model.SubmitOrderData
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import ie.welvitec.welvitec_android.model.net.SubmitOrderResponse
import io.reactivex.Single

class SubmitOrderUseCase(
    private val orderRestService: OrderRestServiceRx,
    private val orderMapper: OrderMapper
) {

    operator fun invoke(submitOrderData: SubmitOrderData): Single<Order> {
        val isGooglePayPaymentMethod = isGooglePayPaymentMethod(
            submitOrderData.stripePaymentMethodId,
            submitOrderData.physicalRestaurantId
        )

        // The check above means stripePaymentMethodId is non-null on this branch, so the assertion
        // below cannot throw.
        return if (isGooglePayPaymentMethod) {
            submitOrderPayButton(
                submitOrderData,
                submitOrderData.stripePaymentMethodId!!,
                submitOrderData.chefNotes
            )
        } else {
            submitOrder(submitOrderData, submitOrderData.paymentId, submitOrderData.chefNotes)
        }
    }

    private fun submitOrderPayButton(submitOrderData: SubmitOrderData, stripePaymentMethodId: String, chefNotes: String?): Single<Order> {
        val submitOrder =
            SubmitOrderPayButtonDTO(stripePaymentMethodId, submitOrderData.orderId, chefNotes)
        // Single.zip emits only after both requests succeed and passes their data to the mapper;
        // an error from either request fails the whole Single. Unlike the plain route, this one
        // has no retry.
        return Single.zip(
            orderRestService.submitOrderPayButton(submitOrder),
            orderRestService.getPreviousOrder(submitOrderData.orderId)
        ) { submitOrderResponse: ResponseServerModel<SubmitOrderResponse>, previousOrderResponse: ResponseServerModel<PreviousOrderDto> ->
            orderMapper.map(submitOrderResponse.data to previousOrderResponse.data)
        }
    }

    private fun submitOrder(submitOrderData: SubmitOrderData, paymentId: Int, chefNotes: String?): Single<Order> {
        val submitOrder = SubmitOrderDTO(paymentId, submitOrderData.orderId, chefNotes)
        // The previous order is requested alongside the submission, not strictly after it, so its
        // details depend on the server state when that call runs.
        return Single.zip(
            orderRestService.submitOrder(submitOrder),
            orderRestService.getPreviousOrder(submitOrderData.orderId)
        ) { submitOrderResponse: ResponseServerModel<SubmitOrderResponse>, previousOrderResponse: ResponseServerModel<PreviousOrderDto> ->
            orderMapper.map(submitOrderResponse.data to previousOrderResponse.data)
        }.retry(2)
    }

    /**
     * Both ids must be non-null. A method id with a null restaurant id gives false, so the order
     * goes through the paymentId route.
     */
    fun isGooglePayPaymentMethod(stripePaymentMethodId: String?, physicalRestaurantId: Long?) = stripePaymentMethodId != null && physicalRestaurantId != null
}
