/*
 * Turns a dish option picked in the adapter into a basket option: a null optionIndex yields null,
 * otherwise the option at that index in data.
 */
package ie.welvitec.welvitec_android.features.dish.view.adapter.model

import ie.welvitec.welvitec_android.dao.model.ItemOption
import ie.welvitec.welvitec_android.dao.model.OptionElement
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption

data class SelectedItem(val optionIndex: Int?, val selectedElements: List<OptionElement>) {
    fun toBasketItem(data: List<ItemOption>): SelectedItemOption? {
       return optionIndex?.let {
            SelectedItemOption(data[it]).apply {
                // Passes each selected element's id to setOptionElementId in list order; the list
                // built by map is discarded.
                selectedElements.map { it -> this.setOptionElementId(it.id) }
            }
        }
    }
}
