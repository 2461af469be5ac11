package ie.welvitec.welvitec_android.features.wallet.view

import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import io.reactivex.functions.Function
import java.util.Collections

/**
 * The sorted accounts as the screen gets them: a copy that cannot be changed.
 */
class PaymentAccountsListMapper : Function<List<PaymentAccountServerModel>, List<PaymentAccountServerModel>> {

    /**
     * Copied first, so later changes to the source list never reach the screen.
     */
    override fun apply(list: List<PaymentAccountServerModel>): List<PaymentAccountServerModel> =
        Collections.unmodifiableList(ArrayList(list))
}
