package ie.welvitec.welvitec_android.model

/**
 * Order states polled after a payment redirect. Any state other than these means the payment
 * still waits for the customer.
 */
object RedirectOrderStates {
    const val ORDER_PLACED = 1
    const val ORDER_CANCELLED = 2

    /**
     * Null is neither success nor cancel, so it counts as still waiting.
     */
    fun isRedirectOrderSuccessState(state: Int?): Boolean = state == ORDER_PLACED

    fun isRedirectOrderCancelState(state: Int?): Boolean = state == ORDER_CANCELLED
}
