package ie.welvitec.welvitec_android.features.wallet.view

import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel
import java.util.Comparator

/**
 * The server's default account comes first, then the others by description, ignoring case.
 */
class PaymentAccountsComparator : Comparator<PaymentAccountServerModel> {

    override fun compare(first: PaymentAccountServerModel, second: PaymentAccountServerModel): Int {
        // Default accounts sort before all others.
        if (first.isDefaultPaymentMethod != second.isDefaultPaymentMethod) {
            return if (first.isDefaultPaymentMethod) -1 else 1
        }
        // A null description counts as empty, so such accounts sort first among the non-defaults.
        return (first.description ?: "").compareTo(second.description ?: "", ignoreCase = true)
    }
}
