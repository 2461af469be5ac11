/*
 * Sends new payment card details to the payment service and tells the view whether the card was
 * added. The request runs through rxExecutor. A response flagged unsuccessful is wrapped in
 * ServerError. A thrown error is passed to isUnauthorized first and then reported to the view as
 * the failure.
 */
package ie.welvitec.welvitec_android.presentation

import com.arellomobile.mvp.InjectViewState

import ie.welvitec.welvitec_android.data.api.PaymentRestServiceRx
import ie.welvitec.welvitec_android.data.dto.account.AddNewPaymentCardDTO
import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.presentation.view.NewCardMvpView

import io.reactivex.functions.Consumer

import org.koin.core.component.inject

@InjectViewState
class NewCardPresenter : BasePresenter<NewCardMvpView>() {

    private val mPaymentRestService: PaymentRestServiceRx by inject()

    fun createCard(cardNumber: String, cvv: String, expiryMonth: Int, expiryYear: Int) {
        rxExecutor.execute(
            mPaymentRestService.createCardPaymentAccount(
                AddNewPaymentCardDTO(
                    cardNumber,
                    cvv,
                    expiryMonth,
                    expiryYear
                )
            ),
            Consumer { response ->
                if (response.isSuccess) viewState.onCreateCardSuccess()
                else viewState.onCreateCardFailed(ServerError(response))
            },
            Consumer { throwable ->
                isUnauthorized(throwable)
                // The result of isUnauthorized is ignored here, so the failure is reported
                // whatever it returns.
                viewState.onCreateCardFailed(throwable)
            }
        )
    }
}
