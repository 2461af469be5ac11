/*
 * Shows the progress and result of placing an order. Order ids, payment details and notes arrive
 * as arguments and are packed into SubmitOrderData for a SubmitOrderViewModel, which Koin builds.
 * The fragment sends clicks to the view model and renders each SubmitOrderViewState it emits. That
 * state sets the title, progress, item rows, buttons and the group of cancellation views. Failures
 * to submit or cancel come as one-shot events that each show a dialog.
 */
package ie.welvitec.welvitec_android.features.submitorder.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.features.submitorder.domain.model.DeliveryType
import ie.welvitec.welvitec_android.features.submitorder.view.model.NotProductItem
import ie.welvitec.welvitec_android.features.submitorder.view.model.PurchasedItem
import ie.welvitec.welvitec_android.features.submitorder.view.model.SubmitOrderData
import ie.welvitec.welvitec_android.features.submitorder.view.model.SubmitOrderViewState
import ie.welvitec.welvitec_android.fragment.BaseFragment
import ie.welvitec.welvitec_android.model.ServerError
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

/**
 * Places the order the basket created and shows how it went. The arguments are those of
 * BasketFragment.submitOrder.
 */
class SubmitOrderFragment : BaseFragment() {

    /**
     * Lazy, so it is first built in initActions and needs the arguments to be set by then.
     */
    private val viewModel: SubmitOrderViewModel by lazy {
        val arguments = requireArguments()
        val submitOrderData = SubmitOrderData(
            orderId = arguments.getInt(ARG_ORDER_ID),
            paymentId = arguments.getInt(ARG_PAYMENT_ID),
            paymentMethodType = arguments.getString(ARG_PAYMENT_TYPE),
            stripePaymentMethodId = arguments.getString(ARG_PAYMENT_METHOD_ID),
            physicalRestaurantId = if (arguments.containsKey(ARG_PHYSICAL_RESTAURANT_ID)) arguments.getLong(ARG_PHYSICAL_RESTAURANT_ID) else null,
            chefNotes = arguments.getString(ARG_CHEF_NOTES)
        )
        // Defaults to "" when no currency code was given.
        val isoCurrencyCode = arguments.getString(ARG_ISO_CURRENCY_CODE, "")
        // Built by Koin, kept by the ViewModelProvider: the order is placed once per screen, not
        // once per view.
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                KoinJavaComponent.get(SubmitOrderViewModel::class.java, null) {
                    parametersOf(submitOrderData, isoCurrencyCode)
                } as T
        }).get(SubmitOrderViewModel::class.java)
    }

    /**
     * A single adapter lives for the whole fragment and is reattached each time the view is
     * created.
     */
    private val adapter = SubmitOrderAdapter()

    override fun getLayoutResourceId() = R.layout.fragment_submit_order

    override fun initActions(savedInstanceState: Bundle?) {
        val view = requireView()
        val orderItems = view.findViewById<RecyclerView>(R.id.orderItems)
        orderItems.layoutManager = LinearLayoutManager(requireContext())
        orderItems.adapter = adapter

        view.findViewById<View>(R.id.okButton).setOnClickListener { onClose() }
        view.findViewById<View>(R.id.cancelOrder).setOnClickListener { viewModel.cancelOrder() }
        view.findViewById<View>(R.id.authorisePayment).setOnClickListener {
            // When the view model returns null, no browser or app is opened.
            viewModel.onAuthorisePaymentClicked()?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
        view.findViewById<View>(R.id.rateApp).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + requireContext().packageName)))
        }

        // Using the view lifecycle removes the observers when the view is destroyed.
        viewModel.viewState.observe(viewLifecycleOwner) { render(it) }
        viewModel.onSubmitOrderFailed.observe(viewLifecycleOwner) {
            // LiveData replays its last value to a new observer, so the consumed flag keeps a
            // recreated view from showing the same dialog twice.
            if (!it.consumed) {
                // The order was not placed, so the screen goes back to the basket.
                showUserMessage(messageOf(it.consume(), R.string.Order_not_placed), { dialog, _ ->
                    dialog.dismiss()
                    onClose()
                }, false)
            }
        }
        // After a failed cancel, the screen stays open so the user can try again.
        viewModel.onCancelOrderFailed.observe(viewLifecycleOwner) {
            if (!it.consumed) {
                showUserMessage(messageOf(it.consume(), R.string.Order_not_cancelled), { dialog, _ -> dialog.dismiss() }, true)
            }
        }
    }

    /**
     * Each state redraws the whole screen, so nothing depends on the previous state.
     */
    private fun render(state: SubmitOrderViewState) {
        val view = requireView()
        view.findViewById<TextView>(R.id.stateTitle).setText(state.titleStateId)
        view.findViewById<View>(R.id.progress).visibility = visibleIf(state.isProgressVisible)

        // If both the id and the text are present, they are joined with a newline. An empty text
        // is dropped. With neither, the view is hidden.
        val additionalText = listOfNotNull(
            state.additionalTextId?.let { getString(it) },
            state.additionalText?.takeIf { it.isNotEmpty() }
        ).joinToString("\n")
        view.findViewById<TextView>(R.id.additionalText).apply {
            text = additionalText
            visibility = visibleIf(additionalText.isNotEmpty())
        }

        // With no order items, the adapter shows nothing, not even its heading.
        adapter.swapData(rowsOf(state.orderItems))

        view.findViewById<View>(R.id.rateAppGroup).visibility = visibleIf(state.isGroupRatingVisible)

        view.findViewById<View>(R.id.okButton).apply {
            isEnabled = state.isOkButtonEnabled
            visibility = visibleIf(state.isOkButtonVisible)
        }
        view.findViewById<View>(R.id.authorisePayment).visibility = visibleIf(state.isAuthorisePaymentButtonVisible)

        // Once the order is cancelled only the message stays; the Hidden group shows nothing.
        val canceledGroupState = state.canceledGroupState
        // A null group counts as no progress, and the button then shows its default text.
        val isCancelProgressVisible = canceledGroupState?.isProgressCancelVisible == true
        val textOrderCanceled = canceledGroupState?.textOrderCanceled
        view.findViewById<Button>(R.id.cancelOrder).apply {
            setText(canceledGroupState?.buttonCancelText ?: R.string.Cancel_Order)
            isEnabled = !isCancelProgressVisible
            // The button shows only when the cancel buttons are not hidden, the group is not
            // Hidden, and no cancelled message is set.
            visibility = visibleIf(
                !state.areCanceledButtonsHidden
                        && canceledGroupState !is SubmitOrderViewState.CanceledGroupState.Hidden
                        && textOrderCanceled == null
            )
        }
        view.findViewById<View>(R.id.cancelProgress).visibility = visibleIf(isCancelProgressVisible)
        view.findViewById<TextView>(R.id.orderCanceledText).apply {
            if (textOrderCanceled != null) setText(textOrderCanceled)
            visibility = visibleIf(textOrderCanceled != null)
        }
    }

    /**
     * The address row, the items, then fees, tip, tax and voucher where present, and the total.
     */
    private fun rowsOf(orderItems: SubmitOrderViewState.OrderItemsState?): List<PurchasedItem> {
        if (orderItems == null) {
            return emptyList()
        }
        val rows = ArrayList<PurchasedItem>()
        val address = orderItems.deliveryAddress
        // The address row has an empty price. Its subtitle is the collection or delivery address.
        rows.add(
            PurchasedItem(
                name = getString(if (address.deliveryType is DeliveryType.Collect) R.string.Collect_from else R.string.Deliver_to),
                ingredients = address.address,
                formattedPrice = ""
            )
        )
        rows.addAll(orderItems.listItems)
        // Each optional charge is added only when present, in the fixed order fee, delivery, tip,
        // tax, voucher. The total always comes last.
        orderItems.processingFee?.let { rows.add(it.toRow(R.string.Processing_Fee)) }
        orderItems.deliveryFee?.let { rows.add(it.toRow(R.string.Delivery_Fee)) }
        orderItems.tip?.let { rows.add(it.toRow(R.string.Tip)) }
        orderItems.taxes?.let { rows.add(it.toRow(R.string.Tax)) }
        orderItems.voucher?.let { rows.add(it.toRow(R.string.Voucher)) }
        rows.add(orderItems.totalPrice.toRow(R.string.Total))
        return rows
    }

    private fun NotProductItem.toRow(@StringRes titleId: Int) =
        PurchasedItem(name = getString(titleId), ingredients = subtitle, formattedPrice = formattedPrice)

    /**
     * The server's user message is preferred. Any other error, or an empty message, uses the
     * fallback string.
     */
    private fun messageOf(throwable: Throwable, @StringRes fallbackId: Int): String {
        val message = (throwable as? ServerError)?.response?.userMessage
        return if (message.isNullOrEmpty()) getString(fallbackId) else message
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no space in the layout.
     */
    private fun visibleIf(isVisible: Boolean) = if (isVisible) View.VISIBLE else View.GONE

    companion object {
        private const val ARG_CHEF_NOTES = "chefNotes"
        private const val ARG_ISO_CURRENCY_CODE = "arg.iso.currency.code"
        private const val ARG_PAYMENT_ID = "paymentId"
        private const val ARG_PAYMENT_TYPE = "paymentType"
        private const val ARG_ORDER_ID = "orderId"
        private const val ARG_PAYMENT_METHOD_ID = "paymentMethodId"
        private const val ARG_PHYSICAL_RESTAURANT_ID = "physicalRestaurantId"
        private const val STORE_URL = "market://details?id="
    }
}
