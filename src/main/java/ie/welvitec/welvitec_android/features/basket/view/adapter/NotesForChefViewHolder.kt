/*
 * Wraps the chef-notes binding handed in by the adapter; updateView is empty, so binding leaves
 * the view as it is.
 */
package ie.welvitec.welvitec_android.features.basket.view.adapter

import ie.welvitec.welvitec_android.databinding.ItemBasketNotesForChefBinding
import ie.welvitec.welvitec_android.holder.BaseViewHolder

class NotesForChefViewHolder(binding: ItemBasketNotesForChefBinding) :
    BaseViewHolder(binding.root) {
    override fun updateView(model: Any?) {}
}
