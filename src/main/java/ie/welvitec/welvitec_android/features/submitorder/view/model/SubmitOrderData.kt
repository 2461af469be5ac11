package ie.welvitec.welvitec_android.features.submitorder.view.model

/**
 * What placing a created order needs. stripePaymentMethodId is set only for Google Pay;
 * paymentMethodType is the payment account type name.
 */
data class SubmitOrderData(
    val orderId: Int,
    val paymentId: Int,
    val paymentMethodType: String?,
    val stripePaymentMethodId: String?,
    val physicalRestaurantId: Long?,
    val chefNotes: String?
)
