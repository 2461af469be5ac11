package ie.welvitec.welvitec_android.features.wallet.view

import ie.welvitec.welvitec_android.model.ServerError
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import ie.welvitec.welvitec_android.model.net.ResponseServerModel
import io.reactivex.functions.Function

/**
 * Turns the server reply into its accounts, one by one. An unsuccessful reply is raised as a
 * ServerError rather than read as an empty wallet.
 */
class PaymentAccountsFlattener :
    Function<ResponseServerModel<List<PaymentAccountServerModel>>, Iterable<PaymentAccountServerModel>> {

    override fun apply(response: ResponseServerModel<List<PaymentAccountServerModel>>): Iterable<PaymentAccountServerModel> {
        // Thrown inside the stream's Function, this reaches the subscriber as onError.
        if (!response.isSuccess) {
            throw ServerError(response)
        }
        // A successful reply without data gives no accounts rather than an error.
        return response.data ?: emptyList()
    }
}
