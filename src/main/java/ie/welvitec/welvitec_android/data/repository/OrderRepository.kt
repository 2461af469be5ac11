/*
 * Forwards order calls to OrderRestServiceRx and returns its Single or Observable, keeping no
 * state of its own. Only createOrder inspects the reply: it turns isSuccess false into a
 * ServerError error. The other methods return the server wrapper as it came, so their callers must
 * read isSuccess themselves. Calls whose values travel in the query all send the shared EMPTY_BODY
 * as their body.
 */
package ie.welvitec.welvitec_android.data.repository

import ie.welvitec.welvitec_android.data.api.OrderRestServiceRx
import ie.welvitec.welvitec_android.data.dto.basket.CreateOrderDTO
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto
import ie.welvitec.welvitec_android.data.dto.submit.SubmitOrderDTO
import ie.welvitec.welvitec_android.data.dto.submit.SubmitOrderPayButtonDTO
import ie.welvitec.welvitec_android.data.dto.voucher.ApplyCodeToOrderDto
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.net.OrderResponseDto
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import ie.welvitec.welvitec_android.model.net.SubmitOrderResponse
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Orders on the server: create, submit, read, rate, cancel and apply a voucher.
 */
class OrderRepository(private val orderRestService: OrderRestServiceRx) {

    /** An unsuccessful reply fails with ServerError. */
    fun createOrder(dto: CreateOrderDTO): Single<ResponseServerModel<OrderResponseDto>> =
        orderRestService.createOrder(dto).map { if (!it.isSuccess) throw ServerError(it); it }

    /**
     * Unlike createOrder, there is no isSuccess check, so a failed submit still arrives as a
     * normal reply.
     */
    fun submitOrder(dto: SubmitOrderDTO): Single<ResponseServerModel<SubmitOrderResponse>> =
        orderRestService.submitOrder(dto)

    /**
     * The same unchecked pass-through as submitOrder, paying with a Stripe payment method instead
     * of a stored account.
     */
    fun submitOrderPayButton(dto: SubmitOrderPayButtonDTO): Single<ResponseServerModel<SubmitOrderResponse>> =
        orderRestService.submitOrderPayButton(dto)

    fun getPreviousOrder(orderId: Int): Single<ResponseServerModel<PreviousOrderDto>> =
        orderRestService.getPreviousOrder(orderId)

    /**
     * A null deliveryType lists orders of every type.
     */
    fun getOrders(count: Int, skip: Int, deliveryType: Int?): Observable<ResponseServerModel<List<PreviousOrderDto>>> =
        orderRestService.getOrders(count, skip, deliveryType)

    fun rateOrder(orderId: Int, rating: Int): Observable<ResponseServerModel<Void>> =
        orderRestService.rateOrder(orderId, rating, EMPTY_BODY)

    fun cancelOrder(orderId: Int): Single<ResponseServerModel<Void>> =
        orderRestService.cancelOrder(orderId, EMPTY_BODY)

    /**
     * The paymentAccountId is sent along with the code. The reply is a list of voucher lines, each
     * read into ApplyCodeToOrderDto.
     */
    fun applyVoucherCodeToOrder(orderId: Int, voucherCode: String, paymentAccountId: Int): Single<ResponseServerModel<List<ApplyCodeToOrderDto>>> =
        orderRestService.applyVoucherCodeToOrder(orderId, voucherCode, paymentAccountId, EMPTY_BODY)

    companion object {
        // Placeholder body of the POST endpoints that take their values in the query
        private const val EMPTY_BODY = ""
    }
}
