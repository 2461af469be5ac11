/*
 * Shows or hides the add-voucher row each time it is bound, asking the adapter through the
 * isVoucherButtonVisible lambda, and attaches the click callback only while the row is visible.
 */
package ie.welvitec.welvitec_android.features.basket.view.adapter

import android.view.View
import ie.welvitec.welvitec_android.databinding.ItemBasketAddVoucherButtonBinding
import ie.welvitec.welvitec_android.holder.BaseViewHolder

class VoucherButtonViewHolder(
    private val binding: ItemBasketAddVoucherButtonBinding,
    private val onApplyVoucherClick: () -> Unit,
    private val isVoucherButtonVisible: () -> Boolean
) : BaseViewHolder(binding.root) {
    override fun updateView(model: Any?) {
        binding.root.apply {
            if (isVoucherButtonVisible()) {
                visibility = View.VISIBLE
                setOnClickListener { onApplyVoucherClick.invoke() }
            } else if (!isVoucherButtonVisible()) {
                visibility = View.GONE
                // A hidden row also drops its listener, so tapping it cannot start a voucher
                // action.
                setOnClickListener(null)
            }
        }
    }

}
