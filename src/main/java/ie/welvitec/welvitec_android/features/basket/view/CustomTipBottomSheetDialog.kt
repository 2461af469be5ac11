/*
 * Shows a bottom sheet that takes a tip amount typed by the user and passes it to a
 * BasketViewModel. The sheet must be created through newInstance, which stores the currency code
 * in the arguments and keeps the view model in a field. onViewCreated then sets the currency
 * prefix and wires the add button. A valid amount goes to the view model and the sheet closes; an
 * invalid one leaves the sheet open with an error.
 */
package ie.welvitec.welvitec_android.features.basket.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.util.CurrencyUtil

/**
 * Asks for a custom tip amount and hands it to the basket's view model. An empty or zero amount is
 * refused.
 */
class CustomTipBottomSheetDialog : BottomSheetDialogFragment() {

    // Not restorable: a dialog recreated without it closes
    private var basketViewModel: BasketViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_custom_tip, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no view model, for example after the dialog is recreated, the sheet closes at once.
        // dismiss() returns Unit, so it can be returned here.
        val viewModel = basketViewModel ?: return dismiss()
        val amountLayout = view.findViewById<TextInputLayout>(R.id.customTipLayout)
        val amountText = view.findViewById<EditText>(R.id.customTipAmount)
        amountLayout.prefixText = CurrencyUtil.symbolFrom(arguments?.getString(ARG_ISO_CURRENCY_CODE))

        view.findViewById<Button>(R.id.addCustomTip).setOnClickListener {
            // A comma is accepted as the decimal separator, so "2,50" becomes 2.5. Text that is
            // not a number gives null.
            val amount = amountText.text.toString().replace(',', '.').toDoubleOrNull()
            if (amount == null || amount <= 0.0) {
                amountLayout.error = getString(R.string.Please_enter_a_tip_amount)
            } else {
                // The view model is told before dismiss(), so it has the amount by the time the
                // sheet closes.
                viewModel.onCustomTipAmountEntered(amount)
                dismiss()
            }
        }
    }

    companion object {
        private const val ARG_ISO_CURRENCY_CODE = "arg.iso.currency.code"

        /**
         * The currency code survives recreation because it is in the arguments; the view model
         * does not.
         */
        fun newInstance(isoCurrencyCode: String, basketViewModel: BasketViewModel) = CustomTipBottomSheetDialog().apply {
            arguments = Bundle().apply { putString(ARG_ISO_CURRENCY_CODE, isoCurrencyCode) }
            this.basketViewModel = basketViewModel
        }
    }
}
