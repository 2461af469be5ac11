/*
 * Turns the polled order-state response after a redirect payment into a screen state on the
 * submit-order view model. The state string picks one of three outcomes. A success state clears
 * the shared basket and shows the placed order, built from the constructor's order. A cancel state
 * shows the cancelled screen, and any other state asks for payment action; both read the view
 * model's current order, so nothing is emitted when that is null.
 */
package ie.welvitec.welvitec_android.features.submitorder.view

import com.google.gson.Gson

import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderDto
import ie.welvitec.welvitec_android.features.submitorder.domain.model.Order
import ie.welvitec.welvitec_android.features.submitorder.view.model.SubmitOrderViewState
import ie.welvitec.welvitec_android.model.Basket
import ie.welvitec.welvitec_android.model.RedirectOrderStates

import io.reactivex.functions.Consumer

import timber.log.Timber

/**
 * Uses the order returned by submission only in the success case; the view model supplies the
 * payment data and receives the new state.
 */
internal class CheckRedirectOrderStateConsumer<T>(
    private val orderResponse: Order,
    private val viewModel: SubmitOrderViewModel
) : Consumer<PreviousOrderDto> {
    override fun accept(response: PreviousOrderDto) {
        // A fresh Gson serialises the whole response just for the debug log.
        Timber.d("Getting order placed with response ${Gson().toJson(response)}")
        val state = response.orderState
        if (RedirectOrderStates.isRedirectOrderSuccessState(state)) {
            // Only the success branch clears the basket; the cancel and pending branches leave it
            // as it is.
            Basket.getInstance().clearBasket()
            viewModel._viewState.value = SubmitOrderViewState.OrderPlacedState(
                orderResponse.additionalText,
                orderResponse.isGroupRateVisible,
                viewModel.shouldHideCancelButton(
                    viewModel.submitOrderData.paymentMethodType
                ),
                viewModel.mapOrderState(orderResponse)
            )
        } else if (RedirectOrderStates.isRedirectOrderCancelState(state)) {
            viewModel.order?.let {
                viewModel._viewState.value = SubmitOrderViewState.CanceledOrderState(
                    it.additionalText,
                    it.isGroupRateVisible,
                    viewModel.shouldHideCancelButton(
                        viewModel.submitOrderData.paymentMethodType
                    )
                )
            }
        } else {
            // Any state that is neither success nor cancel, including unrecognised values, lands
            // here.
            viewModel.order?.let {
                viewModel._viewState.value = SubmitOrderViewState.ActionRequiredForPayment(
                    it.additionalText,
                    it.isGroupRateVisible,
                    viewModel.shouldHideCancelButton(
                        viewModel.submitOrderData.paymentMethodType
                    )
                )
            }
        }
    }

}
