/*
 * Places the order as soon as the view model is built, then drives the order screen from one
 * LiveData state. submitOrder runs the use case on the io scheduler and hands the Order to
 * onOrderSubmitted on the ui scheduler. onOrderSubmitted stores the order, starts the cancel timer
 * and picks the placed or payment-required state. cancelOrder, the cancel timer and the redirect
 * polling later replace that state on the main thread, and cancelOrder and onCancelPeriodOver
 * carry over the orderItems of the current state. Every subscription is bound to this view model
 * with autoDisposable(this).
 */
package ie.welvitec.welvitec_android.features.submitorder.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.uber.autodispose.autoDisposable
import ie.welvitec.welvitec_android.common.BaseViewModel
import ie.welvitec.welvitec_android.common.network.SchedulerProvider
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto
import ie.welvitec.welvitec_android.data.repository.OrderRepository
import ie.welvitec.welvitec_android.features.submitorder.domain.mapper.ListOfElementsMapper
import ie.welvitec.welvitec_android.features.submitorder.domain.model.Order
import ie.welvitec.welvitec_android.features.submitorder.domain.usecases.SubmitOrderUseCase
import ie.welvitec.welvitec_android.features.submitorder.view.model.DeliveryTypeItem
import ie.welvitec.welvitec_android.features.submitorder.view.model.NotProductItem
import ie.welvitec.welvitec_android.features.submitorder.view.model.SubmitOrderData
import ie.welvitec.welvitec_android.features.submitorder.view.model.SubmitOrderViewState
import ie.welvitec.welvitec_android.livedata.Event
import ie.welvitec.welvitec_android.livedata.toEvent
import ie.welvitec.welvitec_android.model.AppSettings
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.model.RedirectOrderStates
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Places a created order as soon as it is made, then follows it: placed, cancelled within its
 * cancel period, or waiting for the customer to authorise the payment.
 */
class SubmitOrderViewModel constructor(
    val submitOrderData: SubmitOrderData,
    private val listOfElementsMapper: ListOfElementsMapper,
    private val submitOrderUseCase: SubmitOrderUseCase,
    private val orderRepository: OrderRepository,
    private val schedulerProvider: SchedulerProvider,
    appSettings: AppSettings
) : BaseViewModel(appSettings) {

    // CheckRedirectOrderStateConsumer sets it too, on the main thread
    internal val _viewState = MutableLiveData<SubmitOrderViewState>()
    /**
     * Failures are wrapped in Event so that each one can be consumed once by an observer, and a
     * newer failure replaces the older value.
     */
    private val _onSubmitOrderFailed = MutableLiveData<Event<Throwable>>()
    private val _onCancelOrderFailed = MutableLiveData<Event<Throwable>>()

    val viewState: LiveData<SubmitOrderViewState>
        get() = _viewState

    val onSubmitOrderFailed: LiveData<Event<Throwable>>
        get() = _onSubmitOrderFailed

    val onCancelOrderFailed: LiveData<Event<Throwable>>
        get() = _onCancelOrderFailed

    /**
     * Null until the server has placed the order.
     */
    var order: Order? = null
        /**
         * Set only in onOrderSubmitted; onAuthorisePaymentClicked and cancelOrder return early
         * while it is null.
         */
        private set

    /**
     * Starts false and is never set back. startCancelPeriod sets it for a period of zero or less,
     * and onCancelPeriodOver sets it when the timer fires; shouldHideCancelButton reads it.
     */
    private var isCancelPeriodOver = false
    /**
     * Null until the first authorise tap; the null-or-disposed test in onAuthorisePaymentClicked
     * decides whether a new poll is started.
     */
    private var redirectStatePolling: Disposable? = null

    init {
        // Runs at construction, before any observer is attached; LiveData keeps the last value, so
        // a later observer still receives it.
        submitOrder()
    }

    private fun submitOrder() {
        // Nothing can be cancelled before the order is placed.
        _viewState.value = SubmitOrderViewState.InitialState(areCanceledButtonsHidden = true)
        // On error only the failure event is posted, and the screen stays in InitialState with the
        // cancel buttons hidden.
        submitOrderUseCase(submitOrderData)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .autoDisposable(this)
            .subscribe({ onOrderSubmitted(it) }, { _onSubmitOrderFailed.value = it.toEvent() })
    }

    /**
     * A redirect URI means the payment waits for the customer; otherwise the order is placed and
     * the basket emptied.
     */
    private fun onOrderSubmitted(order: Order) {
        this.order = order
        // Started before the buttons' visibility is computed, so a period of 0 has already set
        // isCancelPeriodOver and the next line returns true.
        startCancelPeriod(order.cancelOrderPeriodSeconds)
        val areCanceledButtonsHidden = shouldHideCancelButton(submitOrderData.paymentMethodType)
        // Both null and "" count as no redirect.
        if (order.redirectUri.isNullOrEmpty()) {
            // The basket is emptied only when the order is placed directly; the redirect branch
            // leaves it as it is.
            Basket.getInstance().clearBasket()
            _viewState.value = SubmitOrderViewState.OrderPlacedState(
                order.additionalText,
                order.isGroupRateVisible,
                areCanceledButtonsHidden,
                mapOrderState(order)
            )
        } else {
            // Built without the items from mapOrderState, unlike the placed branch.
            _viewState.value = SubmitOrderViewState.ActionRequiredForPayment(
                order.additionalText,
                order.isGroupRateVisible,
                areCanceledButtonsHidden
            )
        }
    }

    /**
     * Returns the page where the customer authorises the payment. From then on the order's state
     * is polled until it is placed or cancelled; a failed poll ends the polling, and the next tap
     * starts it again.
     */
    fun onAuthorisePaymentClicked(): String? {
        // There is no page to open until the server has placed the order.
        val order = order ?: return null
        // True when polling was never started or its disposable is disposed; a tap while a poll
        // runs only returns the URI again.
        if (redirectStatePolling?.isDisposed != false) {
            // The first request goes out 3 seconds after the tap, then one follows every 3
            // seconds. concatMapSingle runs them one after another, and each asks by
            // submitOrderData.orderId.
            redirectStatePolling = Observable.interval(REDIRECT_STATE_POLL_SECONDS, TimeUnit.SECONDS, schedulerProvider.io())
                .concatMapSingle { orderRepository.getPreviousOrder(submitOrderData.orderId) }
                .map { it.data }
                .takeUntil {
                    // takeUntil passes the matching item on and then completes, so the consumer
                    // sees the final success or cancel state once and the polling ends.
                    RedirectOrderStates.isRedirectOrderSuccessState(it.orderState)
                            || RedirectOrderStates.isRedirectOrderCancelState(it.orderState)
                }
                .observeOn(schedulerProvider.ui())
                .autoDisposable(this)
                .subscribe(CheckRedirectOrderStateConsumer<PreviousOrderDto>(order, this), this)
        }
        // Returned whether or not a new poll was started.
        return order.redirectUri
    }

    /**
     * A failed cancel puts the placed order back on screen.
     */
    fun cancelOrder() {
        val order = order ?: return
        // Without a current state carrying items there is nothing to restore on failure, so
        // nothing is done.
        val orderItems = _viewState.value?.orderItems ?: return
        val areCanceledButtonsHidden = shouldHideCancelButton(submitOrderData.paymentMethodType)
        // Keeps the items so that onCancelOrderFailed can put them back on screen.
        _viewState.value = SubmitOrderViewState.CancelOrderStarted(
            order.additionalText,
            order.isGroupRateVisible,
            areCanceledButtonsHidden,
            orderItems
        )
        orderRepository.cancelOrder(submitOrderData.orderId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .autoDisposable(this)
            .subscribe(
                { response ->
                    if (response.isSuccess) {
                        // Uses the button flag computed before the request was sent.
                        _viewState.value = SubmitOrderViewState.CanceledOrderState(
                            order.additionalText,
                            order.isGroupRateVisible,
                            areCanceledButtonsHidden
                        )
                    } else {
                        // An unsuccessful response becomes a ServerError, so both failure paths go
                        // through one handler.
                        onCancelOrderFailed(order, orderItems, ServerError(response))
                    }
                },
                { onCancelOrderFailed(order, orderItems, it) }
            )
    }

    /**
     * The button flag is recomputed here, because the cancel period may have ended while the
     * request was running.
     */
    private fun onCancelOrderFailed(order: Order, orderItems: SubmitOrderViewState.OrderItemsState, throwable: Throwable) {
        _viewState.value = SubmitOrderViewState.OrderPlacedState(
            order.additionalText,
            order.isGroupRateVisible,
            shouldHideCancelButton(submitOrderData.paymentMethodType),
            orderItems
        )
        // Posted after the state, so the restored order is already set when the error is observed.
        _onCancelOrderFailed.value = throwable.toEvent()
    }

    /**
     * The cancel button goes once the order's cancel period is over; Google Pay orders are not
     * cancelled from here.
     */
    fun shouldHideCancelButton(paymentMethodType: String?): Boolean =
        isCancelPeriodOver || paymentMethodType?.contains(PaymentAccountServerModel.GOOGLE_PAY_TYPE) == true

    /**
     * A period of 0 means the order cannot be cancelled at all.
     */
    private fun startCancelPeriod(cancelOrderPeriodSeconds: Int) {
        // Any period of zero or less is treated the same, so -5 also hides the button at once.
        if (cancelOrderPeriodSeconds <= 0) {
            isCancelPeriodOver = true
            return
        }
        // Fires once after the period, for example after 30 seconds for a period of 30; errors go
        // to this.
        Completable.timer(cancelOrderPeriodSeconds.toLong(), TimeUnit.SECONDS, schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .autoDisposable(this)
            .subscribe({ onCancelPeriodOver() }, this)
    }

    private fun onCancelPeriodOver() {
        // Set before the checks below, so any state built later through shouldHideCancelButton
        // also hides the button.
        isCancelPeriodOver = true
        val order = order ?: return
        val state = _viewState.value
        // Only a placed state with items is rebuilt. During CancelOrderStarted nothing changes on
        // screen, but a failed cancel then restores the order with the button hidden.
        if (state is SubmitOrderViewState.OrderPlacedState && state.orderItems != null) {
            _viewState.value = SubmitOrderViewState.OrderPlacedState(
                order.additionalText,
                order.isGroupRateVisible,
                true,
                state.orderItems
            )
        }
    }

    /**
     * Prices formatted in the order's currency. Fees, tip and tax get a row only when there is
     * something to pay.
     */
    fun mapOrderState(order: Order): SubmitOrderViewState.OrderItemsState {
        // The same formatter prices the voucher and total here and the fees in toFeeItem.
        val formatter = listOfElementsMapper.formatter
        // address.first becomes the delivery type and address.second the address text.
        return SubmitOrderViewState.OrderItemsState.OrderDisplayed(
            deliveryAddress = DeliveryTypeItem(order.address.first, order.address.second),
            listItems = listOfElementsMapper.map(order.items),
            processingFee = order.fees.onlineOrderingFee.toFeeItem(),
            deliveryFee = order.fees.deliveryFee.toFeeItem(),
            tip = order.fees.tip.toFeeItem(),
            taxes = order.fees.tax.toFeeItem(),
            voucher = order.voucher?.let { NotProductItem(formatter.format(it.price), it.subtitle) },
            totalPrice = NotProductItem(formatter.format(order.price.price), order.price.subtitle)
        )
    }

    /**
     * null, 0.0 and -1.0 give no row; 2.5 gives a row with formatter.format(2.5). The voucher gets
     * a row whenever it is present, and the total always gets one.
     */
    private fun Double?.toFeeItem(): NotProductItem? =
        this?.takeIf { it > 0 }?.let { NotProductItem(listOfElementsMapper.formatter.format(it)) }

    companion object {
        /**
         * Seconds before the first status request and between later ones.
         */
        private const val REDIRECT_STATE_POLL_SECONDS = 3L
    }
}
