/*
 * Models each order-submission screen state as a sealed subclass whose constructor fixes the
 * progress, button, title and cancel-group values. Callers pick a case and pass only the texts,
 * the rating and cancel-button flags and, in two cases, the order items. Consumers read the base
 * properties without branching on the subclass. The nested OrderItemsState holds the order
 * summary, and CanceledGroupState configures the cancel section.
 */
package ie.welvitec.welvitec_android.features.submitorder.view.model

import ie.welvitec.welvitec_android.R

/**
 * Defaults (null texts, hidden rating, visible OK button, hidden authorise button) let subclasses
 * set only what differs; the Int values are string resource ids.
 */
sealed class SubmitOrderViewState constructor(
    val isProgressVisible: Boolean,
    val additionalText: String? = null,
    val additionalTextId: Int? = null,
    val isGroupRatingVisible: Boolean = false,
    val isOkButtonEnabled: Boolean,
    val isOkButtonVisible: Boolean = true,
    val titleStateId: Int,
    val isAuthorisePaymentButtonVisible: Boolean = false,
    val canceledGroupState: CanceledGroupState? = null,
    val areCanceledButtonsHidden: Boolean,
    val orderItems: OrderItemsState? = null
) {
    /**
     * Progress is shown and OK is disabled, with no text, items or cancel group.
     */
    class InitialState(areCanceledButtonsHidden: Boolean) : SubmitOrderViewState(
        isProgressVisible = true,
        isOkButtonEnabled = false,
        titleStateId = R.string.Placing_Order,
        areCanceledButtonsHidden = areCanceledButtonsHidden,
    )

    /**
     * OK is enabled and the cancel group is left null, so no cancel section state is set.
     */
    class OrderPlacedState(
        additionalText: String,
        isGroupRatingVisible: Boolean,
        areCanceledButtonsHidden: Boolean,
        orderItems: OrderItemsState,
    ) : SubmitOrderViewState(
        additionalText = additionalText,
        isProgressVisible = false,
        isGroupRatingVisible = isGroupRatingVisible,
        isOkButtonEnabled = true,
        titleStateId = R.string.Order_Placed,
        areCanceledButtonsHidden = areCanceledButtonsHidden,
        orderItems = orderItems
    )

    /**
     * This state drops the item list and shows the cancelled message with cancel progress off.
     */
    class CanceledOrderState(
        additionalText: String,
        isGroupRatingVisible: Boolean,
        areCanceledButtonsHidden: Boolean,
    ) : SubmitOrderViewState(
        additionalText = additionalText,
        isProgressVisible = false,
        isGroupRatingVisible = isGroupRatingVisible,
        isOkButtonEnabled = true,
        titleStateId = R.string.Order_Cancelled,
        canceledGroupState = CanceledGroupState.Canceled(),
        areCanceledButtonsHidden = areCanceledButtonsHidden,
    )

    /**
     * The Order_Placed title and the items are kept, so the summary stays visible while the cancel
     * group shows progress.
     */
    class CancelOrderStarted(
        additionalText: String,
        isGroupRatingVisible: Boolean,
        areCanceledButtonsHidden: Boolean,
        orderItems: OrderItemsState
    ) : SubmitOrderViewState(
        additionalText = additionalText,
        isGroupRatingVisible = isGroupRatingVisible,
        isProgressVisible = false,
        isOkButtonEnabled = true,
        titleStateId = R.string.Order_Placed,
        canceledGroupState = CanceledGroupState.CancelStarted(),
        areCanceledButtonsHidden = areCanceledButtonsHidden,
        orderItems = orderItems,
    )

    /**
     * OK is both disabled and hidden, the authorise button is shown, and the explanation id is
     * supplied alongside additionalText.
     */
    class ActionRequiredForPayment(
        additionalText: String,
        isGroupRatingVisible: Boolean,
        areCanceledButtonsHidden: Boolean
    ) : SubmitOrderViewState(
        additionalText = additionalText,
        additionalTextId = R.string.Sca_required_explanation,
        isProgressVisible = false,
        isGroupRatingVisible = isGroupRatingVisible,
        isOkButtonEnabled = false,
        isOkButtonVisible = false,
        isAuthorisePaymentButtonVisible = true,
        titleStateId = R.string.Action_Required,
        canceledGroupState = CanceledGroupState.Hidden(),
        areCanceledButtonsHidden = areCanceledButtonsHidden,
    )


    /**
     * The fee, tip, tax and voucher rows are null when absent, but the address, item list and
     * total are always required.
     */
    sealed class OrderItemsState constructor(
        val deliveryAddress: DeliveryTypeItem,
        val listItems: List<PurchasedItem>,
        val processingFee: NotProductItem? = null,
        val deliveryFee: NotProductItem? = null,
        val tip: NotProductItem? = null,
        val taxes: NotProductItem? = null,
        val voucher: NotProductItem? = null,
        val totalPrice: NotProductItem,
    ) {

        // Arguments are forwarded by position, and five of them share the NotProductItem type, so
        // reordering them would still compile but would mislabel the rows.
        class OrderDisplayed(
            deliveryAddress: DeliveryTypeItem,
            listItems: List<PurchasedItem>,
            processingFee: NotProductItem?,
            deliveryFee: NotProductItem?,
            tip: NotProductItem?,
            taxes: NotProductItem?,
            voucher: NotProductItem?,
            totalPrice: NotProductItem,
        ) : OrderItemsState(
            deliveryAddress,
            listItems,
            processingFee,
            deliveryFee,
            tip,
            taxes,
            voucher,
            totalPrice
        )

    }


    /**
     * A null textOrderCanceled means no cancel message is shown, and isTimeProgressVisible is
     * false in every case.
     */
    sealed class CanceledGroupState constructor(
        val isProgressCancelVisible: Boolean,
        val textOrderCanceled: Int?,
        val isTimeProgressVisible: Boolean,
        val buttonCancelText: Int?
    ) {
        class Canceled :
            CanceledGroupState(isProgressCancelVisible = false, textOrderCanceled = R.string.Order_HasBeenCancelled, isTimeProgressVisible = false, buttonCancelText = R.string.Cancel_Order)

        class Hidden : CanceledGroupState(isProgressCancelVisible = false, textOrderCanceled = null, isTimeProgressVisible = false, buttonCancelText = R.string.Cancel_Order)

        /**
         * This is the only case with cancel progress visible, and its button text switches to
         * Canceling.
         */
        class CancelStarted : CanceledGroupState(isProgressCancelVisible = true, textOrderCanceled = null, isTimeProgressVisible = false, buttonCancelText = R.string.Canceling)
    }
}
