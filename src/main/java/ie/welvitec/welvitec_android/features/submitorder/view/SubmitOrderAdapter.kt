/*
 * Lists a placed order's rows under one heading. Position 0 is the heading and position n shows
 * rows[n - 1]. swapData replaces all rows and redraws the list.
 */
package ie.welvitec.welvitec_android.features.submitorder.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ie.welvitec.welvitec_android.databinding.ItemListSubmitItemBinding
import ie.welvitec.welvitec_android.databinding.ItemListSubmitYourOrderBinding
import ie.welvitec.welvitec_android.features.submitorder.view.model.PurchasedItem

/**
 * The "Your order" heading, then one item_list_submit_item row each; nothing at all while there
 * are no rows.
 */
class SubmitOrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val rows = ArrayList<PurchasedItem>()

    fun swapData(data: List<PurchasedItem>) {
        rows.clear()
        rows.addAll(data)
        // Refreshes the whole list, since rows are replaced, not diffed.
        notifyDataSetChanged()
    }

    /**
     * For example, three rows give four items: the heading plus the rows. No rows give zero items,
     * so no heading either.
     */
    override fun getItemCount() = if (rows.isEmpty()) 0 else rows.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) TYPE_YOUR_ORDER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_YOUR_ORDER) {
            YourOrderViewHolder(ItemListSubmitYourOrderBinding.inflate(inflater, parent, false))
        } else {
            ItemViewHolder(ItemListSubmitItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // The heading holder has no data; item holders are offset by one to skip it.
            holder.bind(rows[position - 1])
        }
    }

    class YourOrderViewHolder(binding: ItemListSubmitYourOrderBinding) : RecyclerView.ViewHolder(binding.root)

    class ItemViewHolder(private val binding: ItemListSubmitItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PurchasedItem) {
            binding.title.text = item.name
            binding.subtitle.text = item.ingredients
            // When there are no ingredients, the subtitle is removed, so the title stands alone.
            binding.subtitle.visibility = if (item.ingredients.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.price.text = item.formattedPrice
        }
    }

    companion object {
        private const val TYPE_YOUR_ORDER = 0
        private const val TYPE_ITEM = 1
    }
}
