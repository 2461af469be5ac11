/*
 * Backs the basket list: dish rows come first, after any headers, followed by three fixed rows in
 * this order: tip, chef notes, voucher button. The fixed rows' positions are counted back from
 * getItemCount, so view types, models and single-row refreshes all depend on that count matching
 * the data. The chef-notes and tip rows reuse bindings passed in, while dish and voucher rows are
 * inflated for each holder.
 */
package ie.welvitec.welvitec_android.features.basket.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter
import ie.welvitec.welvitec_android.databinding.ItemBasketAddVoucherButtonBinding
import ie.welvitec.welvitec_android.databinding.ItemBasketNotesForChefBinding
import ie.welvitec.welvitec_android.databinding.ItemBasketTipBinding
import ie.welvitec.welvitec_android.databinding.ItemListBasketBinding
import ie.welvitec.welvitec_android.features.basket.view.BasketViewModel
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem
import ie.welvitec.welvitec_android.holder.BaseViewHolder
import ie.welvitec.welvitec_android.util.CurrencyUtil

class BasketAdapter(
    private val recyclerView: RecyclerView,
    private val listener: BasketAdapterListener,
    private val notesForChefBinding: ItemBasketNotesForChefBinding,
    private val tipBinding: ItemBasketTipBinding,
    private val isoCurrencyCode: String,
    private val basketViewModel: BasketViewModel
) : BaseRecyclerAdapter<BaseViewHolder, SelectedSectionItem>(listener,  ArrayList()) {

    companion object {
        private const val TYPE_NOTES_FOR_CHEF = 2
        private const val TYPE_TIP = 4
        private const val TYPE_VOUCHER_BUTTON = 3

        /**
         * Offsets are counted back from getItemCount: with 5 rows in total, the tip is at 2, chef
         * notes at 3 and the voucher button at 4.
         */
        private const val chefNotePositionFromEnd = 2
        private const val tipPositionFromEnd = chefNotePositionFromEnd+1
        private const val voucherButtonFromEnd = 1
    }

    /**
     * Handed to every dish holder on bind; only swapData sets it.
     */
    private var sameDishCounterMap: Map<Int, Int> = emptyMap()
    /**
     * The voucher holder reads this through a lambda, so rebinding that row picks up the current
     * value.
     */
    private var isVoucherButtonVisible: Boolean = true

    interface BasketAdapterListener : OnItemClickListener {
        fun deleteItem(position: Int)
        fun showSnackBar()
    }

    /**
     * Only dish rows get a model and the counter map; the fixed rows use the base bind.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if(holder is BasketViewHolder)
            holder.updateView(getModel(position), sameDishCounterMap)
        else
            super.onBindViewHolder(holder, position)
    }

    /**
     * Replaces the rows and the map together, then redraws every row, because the fixed trailing
     * rows move when the size changes.
     */
    fun swapData(data: MutableList<SelectedSectionItem>, mapCount: Map<Int, Int>){
        mData.clear()
        mData.addAll(data)
        sameDishCounterMap = mapCount
        notifyDataSetChanged()
    }

    /**
     * Returns null when position is at or past the size of data.
     */
    fun getDataByPosition(position: Int): SelectedSectionItem?{
        return if (data.size <= position) null else data[position]
    }

    override fun doCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        getItemViewType(viewType)
        return when(viewType){
            TYPE_NOTES_FOR_CHEF -> NotesForChefViewHolder(notesForChefBinding)
            TYPE_TIP -> TipViewHolder(binding = tipBinding, basketViewModel = basketViewModel)
            TYPE_VOUCHER_BUTTON -> VoucherButtonViewHolder(
                binding = ItemBasketAddVoucherButtonBinding.inflate(
                    LayoutInflater.from(viewGroup.context),
                    viewGroup,
                    false
                ),
                onApplyVoucherClick = { basketViewModel.onApplyVoucherClick() },
                isVoucherButtonVisible = { isVoucherButtonVisible }
            )

            else -> BasketViewHolder(ItemListBasketBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false),  listener, CurrencyUtil.Formatter.priceForCode(isoCurrencyCode), recyclerView)
        }
    }

    private fun tipPosition() : Int{
        return itemCount - tipPositionFromEnd
    }

    private fun footerPosition() : Int{
        return itemCount - chefNotePositionFromEnd
    }

    private fun voucherPosition() : Int{
        return itemCount - voucherButtonFromEnd
    }

    /**
     * Trailing positions are checked before falling back to the dish type 1. With no data and no
     * headers the count is 3, so positions 0, 1 and 2 are tip, chef notes and voucher.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            tipPosition() -> TYPE_TIP
            footerPosition() -> TYPE_NOTES_FOR_CHEF
            voucherPosition() -> TYPE_VOUCHER_BUTTON
            else -> 1
        }
    }

    /**
     * The trailing rows have no model, so they return null instead of asking the base adapter.
     */
    override fun getModel(position: Int): SelectedSectionItem? {
        return when (position) {
            tipPosition() -> null
            footerPosition() -> null
            voucherPosition() -> null
            else ->  super.getModel(position)
        }
    }

    override fun getItemCount(): Int {
        // A null list shows nothing, not even the trailing rows.
        return if (mData == null) 0 else mData.size + mHeaders.size  + chefNotePositionFromEnd + 1 //adjusting for tip
    }

    fun notifyVoucherPosition() {
        notifyItemChanged(voucherPosition())
    }

    /**
     * The payload has the tip row rebound in its own holder, so its single view is never handed to a
     * second one.
     */
    fun notifyTipPosition() {
        notifyItemChanged(tipPosition(), Unit)
    }

    /**
     * Redraws the voucher row only when the flag actually changes, so repeated calls with the same
     * value do nothing.
     */
    fun toggleVoucherButtonVisibility(isVisible: Boolean) {
        if(isVoucherButtonVisible != isVisible) {
            isVoucherButtonVisible = isVisible
            notifyItemChanged(voucherPosition())
        }
    }
}
