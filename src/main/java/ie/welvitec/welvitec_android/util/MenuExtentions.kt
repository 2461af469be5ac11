/*
 * Extension lookups over a restaurant menu, used to rebuild basket entries from a previous order.
 * Each lookup scans nested lists in order and returns the first id match or null; toBasketType
 * chains them to map each order line to its menu item, option element and owning option.
 */
package ie.welvitec.welvitec_android.util

import ie.welvitec.welvitec_android.dao.model.ItemOption
import ie.welvitec.welvitec_android.dao.model.MenuSection
import ie.welvitec.welvitec_android.dao.model.OptionElement
import ie.welvitec.welvitec_android.dao.model.SectionItem
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderItemDto
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem

fun List<MenuSection>.findSectionItem(sectionItemId: Long?): SectionItem? {
    this.forEach { section ->
        section.sectionItems.forEach {
            sectionItem ->
            if (sectionItem.id == sectionItemId) {
                    return sectionItem
            }
        }
    }
    return null
}

/**
 * Searches every item of every section rather than one item, so the first option with this id
 * anywhere in the menu wins.
 */
fun List<MenuSection>.findItemOptions(itemOptionId: Long): ItemOption? {
    this.forEach { menuSection ->
        menuSection.sectionItems.forEach { sectionItem ->
            sectionItem.itemOptions.forEach { itemOption ->
                if (itemOption.id == itemOptionId)
                    return itemOption
            }
        }
    }
    return null
}

/**
 * Only this item's own options are searched.
 */
fun SectionItem.findOptionElement(optionElementId: Long): OptionElement? {
    itemOptions.forEach {itemOption ->
        itemOption.optionElements.forEach { optionElement ->
            if (optionElement.id == optionElementId) {
                return optionElement
            }
        }
    }
    return null
}

/**
 * Lines marked unavailable are skipped. Any available line whose item, option element or option
 * cannot be found makes the whole result null rather than a partial basket, and an empty order
 * gives an empty list.
 */
fun List<PreviousOrderItemDto>.toBasketType(menuSections: List<MenuSection>): List<SelectedSectionItem>? {
    val result = arrayListOf<SelectedSectionItem>()

    forEach { previousOrderItem ->
        if (previousOrderItem.isAvailable) {
            val sectionItem = menuSections.findSectionItem(previousOrderItem.menuItemId) ?: return null
            val selectedItem = SelectedSectionItem(sectionItem)

            val selectedOptions = arrayListOf<SelectedItemOption>()

            previousOrderItem.previousOrderItemOptionVms?.forEach { previousOrderItemOption ->
                val selectedOptionElementIds = arrayListOf(previousOrderItemOption.menuItemOptionId)
                val optionElement = sectionItem.findOptionElement(previousOrderItemOption.menuItemOptionId) ?: return null
                val itemOption = menuSections.findItemOptions(optionElement.itemOptionId) ?: return null
                val selectedOption = SelectedItemOption(itemOption)
                selectedOption.optionElementIds.addAll(selectedOptionElementIds)
                selectedOptions.add(selectedOption)
            }
            selectedItem.selectedItemOptions = selectedOptions
            result.add(selectedItem)
        }
    }
    return result
}
