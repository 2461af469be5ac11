/*
 * Wires the tip row's buttons once, at construction, to BasketViewModel. These are a custom-amount
 * option and four preset percentages passed as fractions. Binding a model does nothing.
 */
package ie.welvitec.welvitec_android.features.basket.view.adapter

import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.databinding.ItemBasketTipBinding
import ie.welvitec.welvitec_android.features.basket.view.BasketViewModel
import ie.welvitec.welvitec_android.holder.BaseViewHolder

class TipViewHolder(
    binding: ItemBasketTipBinding,
    private val basketViewModel: BasketViewModel
) : BaseViewHolder(binding.root) {
    override fun updateView(model: Any?) {
    }

    init {
        with(binding) {
            optionCustomAmount.setOnClickListener { basketViewModel.onCustomTipTapped() }
            toggleButtonGroup.addOnButtonCheckedListener { group, checkedId, isChecked ->
                group.isSelectionRequired = true
                // Unchecking also fires this listener, so only the newly checked button reports a
                // tip; 15% is sent as 0.15.
                if (isChecked)
                    when (checkedId) {
                        R.id.option0percent -> basketViewModel.onTipPercentageTapped(0.0)
                        R.id.option10percent -> basketViewModel.onTipPercentageTapped(0.1)
                        R.id.option15percent -> basketViewModel.onTipPercentageTapped(0.15)
                        R.id.option20percent -> basketViewModel.onTipPercentageTapped(0.20)
                    }
            }
        }
    }
}
