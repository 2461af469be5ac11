/*
 * Declares Retrofit endpoints for the order lifecycle: creating an order from a basket, submitting
 * it plainly or through the pay-button flow, cancelling, rating, applying a voucher, and reading
 * one past order or a page of them. Each call returns an RxJava Single or Observable whose payload
 * is wrapped in ResponseServerModel, so callers subscribe and then unwrap it. Some endpoints
 * appear twice, once as Single and once as Observable, sharing the same path and parameters.
 */
package ie.welvitec.welvitec_android.data.api

import ie.welvitec.welvitec_android.data.dto.basket.CreateOrderDTO
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto
import ie.welvitec.welvitec_android.data.dto.submit.SubmitOrderDTO
import ie.welvitec.welvitec_android.data.dto.submit.SubmitOrderPayButtonDTO
import ie.welvitec.welvitec_android.data.dto.voucher.ApplyCodeToOrderDto
import ie.welvitec.welvitec_android.fragment.menu.CurrentMenuVersion
import ie.welvitec.welvitec_android.model.net.OrderResponseDto
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import ie.welvitec.welvitec_android.model.net.SubmitOrderResponse
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OrderRestServiceRx {

    @POST("/Order/SubmitOrder")
    fun submitOrder(@Body submitOrderServerModel: SubmitOrderDTO): Single<ResponseServerModel<SubmitOrderResponse>>

    @POST("/Order/SubmitOrderPayButton")
    fun submitOrderPayButton(@Body submitOrderDTO: SubmitOrderPayButtonDTO): Single<ResponseServerModel<SubmitOrderResponse>>

    @POST("/Order/Order")
    fun createOrder(@Body requestOrderServerModel: CreateOrderDTO): Single<ResponseServerModel<OrderResponseDto>>

    /**
     * The order id goes in the query string, the body is only the string the caller passes, and
     * Void marks a response with no payload.
     */
    @POST("/Order/CancelOrder")
    fun cancelOrder(@Query("OrderId") orderId: Int, @Body emptyBody: String): Single<ResponseServerModel<Void>>

    @POST("/Order/Order")
    fun createOrderDeprecated(@Body requestOrderServerModel: CreateOrderDTO): Observable<ResponseServerModel<OrderResponseDto>>

    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it against the
     * base URL's path rather than the host root.
     */
    @GET("restaurant/GetCurrentMenuVersionGuidForPhysicalRestaurantId")
    fun getCurrentMenuVersionGuid(@Query("physicalRestaurantId") physicalRestaurantId: Long): Single<ResponseServerModel<CurrentMenuVersion>>

    @GET("/Order/Order")
    fun getPreviousOrder(@Query("orderId") orderId: Int): Single<ResponseServerModel<PreviousOrderDto>>

    @Deprecated(message = "getPreviousOrder Single signature")
    @GET("/Order/Order")
    fun getPreviousOrderObservable(@Query("orderId") orderId: Int): Observable<ResponseServerModel<PreviousOrderDto>>

    /**
     * Pages through past orders: skip is how many to pass over and count is how many to return, so
     * skip 20 and count 10 gives the third page of ten. A null type leaves deliveryType out of the
     * query.
     */
    @GET("/Order/Orders")
    fun getOrders(@Query("count") count: Int, @Query("skip") skip: Int, @Query("deliveryType") type: Int?): Observable<ResponseServerModel<List<PreviousOrderDto>>>

    @POST("/Order/RateOrder")
    fun rateOrder(@Query("OrderId") orderId: Int, @Query("rating") rating: Int, @Body emptyBody: String): Observable<ResponseServerModel<Void>>

    @POST("/Order/ApplyVoucherCodeToOrder")
    fun applyVoucherCodeToOrder(
        @Query("OrderId") orderId: Int,
        @Query("voucherCode") voucherCode: String,
        @Query("paymentAccountId") paymentAccountId: Int,
        @Body emptyBody: String
    ): Single<ResponseServerModel<List<ApplyCodeToOrderDto>>>

    @Deprecated(message = "Move to use single signature")
    @POST("/Order/ApplyVoucherCodeToOrder")
    fun applyVoucherCodeToOrderDeprecated(
        @Query("OrderId") orderId: Int,
        @Query("voucherCode") voucherCode: String,
        @Query("paymentAccountId") paymentAccountId: Int,
        @Body emptyBody: String
    ): Observable<ResponseServerModel<List<ApplyCodeToOrderDto>>>
}
