/*
 * Checks basket entries against the local menu database and tags what has changed since they were
 * added. checkUpdates walks the basket. An item still in the database is rebuilt from it by
 * createSelectedSectionItem, and a missing item is kept from the basket and flagged by
 * replaceSelectedItem. Both paths pass the item's options to replaceItemOption. Options found in
 * the database have their elements refreshed by replaceOptionElement, and each missing element
 * goes through checkMinimumElementRequired. Lists are changed in place and returned. Each later
 * check overwrites changeType, so only the last applicable kind survives.
 */
package ie.welvitec.welvitec_android.fragment.basket

import ie.welvitec.welvitec_android.dao.model.ItemOption
import ie.welvitec.welvitec_android.dao.model.OptionElement
import ie.welvitec.welvitec_android.dao.model.SectionItem
import ie.welvitec.welvitec_android.data.db.greendao.MenuDBService

class BasketHelper(private val menuDBService: MenuDBService) {

    /**
     * Entries are replaced by index while iterating. The list size never changes, so this is
     * allowed, and the same list object is returned.
     */
    fun checkUpdates(listOfItems: MutableList<SelectedSectionItem>): MutableList<SelectedSectionItem> {
        for ((index, parentSelectedItem) in listOfItems.withIndex()) {
            val parentItemId = parentSelectedItem.sectionItem.id
            // This is null when the menu no longer has an item with this id.
            val parentItemDB: SectionItem? = getParentMenuItemDB(parentItemId)
            if (parentItemDB != null) {
                val selectedItem = createSelectedSectionItem(parentItemDB, parentSelectedItem)
                listOfItems[index] = selectedItem
            } else {
                // The database has no copy of this item, so the basket's own data is kept and the
                // entry is flagged as unavailable.
                val parentItemBasket = parentSelectedItem.sectionItem
                val selectedItemOpt = parentSelectedItem.selectedItemOptions
                val selectedItem = replaceSelectedItem(
                    parentItemBasket,
                    selectedItemOpt,
                    ItemChangeType.ITEM_AVAILABILITY
                )
                listOfItems[index] = selectedItem
            }
        }

        return listOfItems
    }

    private fun createSelectedSectionItem(
        parentItemDB: SectionItem,
        parentSelectedItem: SelectedSectionItem
    ): SelectedSectionItem {
        // The entry is built from the database item, so the name and price shown come from the
        // current menu.
        val parentItem = SelectedSectionItem(parentItemDB)

        val parentItemBasket = parentSelectedItem.sectionItem

        // The checks run as name, then price, then availability, and the last match wins. For
        // example, a renamed item whose price also changed ends as PRICE, and if it is unavailable
        // as well it ends as ITEM_AVAILABILITY.
        if (!hasParentSameName(parentItemDB, parentItemBasket)) {
            parentItem.changeType = ItemChangeType.NAME
        }

        // The id comparison inside always holds here, because the database item was fetched by
        // this same id, so only the price decides.
        if (!hasParentSamePrice(parentItemDB, parentSelectedItem.sectionItem)) {
            parentItem.changeType = ItemChangeType.PRICE
        }

        if (parentSelectedItem.selectedItemOptions.isNotEmpty()) {
            val selectdItemOpt = parentSelectedItem.selectedItemOptions
            // replaceItemOption edits the basket's option list in place and returns that list.
            parentItem.selectedItemOptions = replaceItemOption(selectdItemOpt)
        }

        // A database item that is unavailable or deleted overrides any name or price change.
        if (!parentItemDB.available || parentItemDB.deleted) {
            parentItem.changeType = ItemChangeType.ITEM_AVAILABILITY
        }

        return parentItem
    }

    private fun replaceSelectedItem(
        parentItemBasket: SectionItem,
        selectedItemOpt: MutableList<SelectedItemOption>,
        itemAvailability: ItemChangeType
    ): SelectedSectionItem {
        val parentItem = SelectedSectionItem(parentItemBasket)

        parentItem.changeType = itemAvailability

        if (selectedItemOpt.isNotEmpty()) {
            parentItem.selectedItemOptions = replaceItemOption(selectedItemOpt)
        }

        return parentItem
    }

    /**
     * Options found in the database that have no selected elements are left as the basket version.
     */
    private fun replaceItemOption(selectedItemOption: MutableList<SelectedItemOption>): MutableList<SelectedItemOption> {
        for ((index, option) in selectedItemOption.withIndex()) {
            val itemOptionBasket = option.itemOption
            val optionId = itemOptionBasket.id
            val itemOptionDB: ItemOption? = getItemOptionDB(optionId)
            if (itemOptionDB != null) {
                // only options with selected elements are refreshed
                if (option.optionElementIds.isNotEmpty()) {
                    val selectedItem = createSelectedItemOption(itemOptionDB, option)
                    selectedItemOption[index] = selectedItem
                }
            } else {
                // If the item option was not found, then it means the admin has removed the menu option
                val selectedItem = SelectedItemOption(option.itemOption)
                selectedItem.optionElementIds = option.optionElementIds
                // Every element of the removed option is marked unavailable and deleted, but only
                // the selected ones are recorded as updates.
                for (optionElement in option.itemOption.optionElements) {
                    optionElement.available = false
                    optionElement.deleted = true
                    //add to option element updates list
                    if (selectedItem.optionElementIds.contains(optionElement.id))
                        selectedItem.addElementUpdated(
                            optionElement,
                            ItemChangeType.ITEM_OPTION_AVAILABILITY
                        )
                }
                // if min option size element was set to > 0
                if (selectedItem.itemOption.minSelectCount > 0) {
                    selectedItem.changeType = ItemChangeType.OPTION_ELEMENT_AVAILABILITY_REQUIRED
                }

                selectedItemOption[index] = selectedItem
            }
        }
        return selectedItemOption
    }

    private fun createSelectedItemOption(
        itemOptionDB: ItemOption,
        option: SelectedItemOption
    ): SelectedItemOption {
        // The option's own fields come from the database, but its element list is the basket's
        // list, with each element swapped for its database copy where one exists.
        val selectedItem = SelectedItemOption(itemOptionDB)
        selectedItem.optionElementIds = option.optionElementIds
        selectedItem.itemOption.optionElements = replaceOptionElement(
            option.itemOption.optionElements,
            selectedItem
        )
        return selectedItem
    }

    private fun replaceOptionElement(
        optionElement: MutableList<OptionElement>,
        selectedItem: SelectedItemOption
    ): MutableList<OptionElement> {
        // Within one element, a price change overwrites a name change. Across elements, the last
        // differing element sets the final value.
        for ((index, option) in optionElement.withIndex()) {
            val optionElementDB = getOptionElementDB(option)
            if (optionElementDB != null) {
                if (!hasOptionElementSameName(option, optionElementDB)) {
                    selectedItem.changeType = ItemChangeType.NAME
                }

                if (!hasOptionElementSamePrice(option, optionElementDB)) {
                    selectedItem.changeType = ItemChangeType.PRICE
                }

                // The database element takes the place of the basket element, so its current name
                // and price are used.
                optionElement[index] = optionElementDB
            } else {
                // If the option element was not found in the menu, mark it as removed
                option.available = false
                option.deleted = true
                optionElement[index] = option

                checkMinimumElementRequired(selectedItem, option)
            }
        }

        return optionElement
    }

    /**
     * This drops the removed element from the selection and flags the option when fewer elements
     * than minSelectCount remain. Example: with a minimum of 2 and {a, b, c} selected, removing c
     * leaves two, so there is no flag; removing a leaves {b}, so the option is flagged. The two
     * branches together amount to size < minSelectCount whenever the minimum is above 0.
     */
    private fun checkMinimumElementRequired(
        selectedItem: SelectedItemOption,
        itemRemoved: OptionElement
    ) {
        val optionElementIds = selectedItem.optionElementIds
        val minSelectElement = selectedItem.itemOption.minSelectCount

        if (optionElementIds.size > 0) {
            // Removing an id that was not selected changes nothing, but the check below still
            // runs.
            optionElementIds.remove(itemRemoved.id)
        }

        if (optionElementIds.isEmpty() && minSelectElement > 0) {
            selectedItem.changeType = ItemChangeType.OPTION_ELEMENT_AVAILABILITY_REQUIRED
        } else {
            if (optionElementIds.isNotEmpty() && optionElementIds.size < minSelectElement) {
                selectedItem.changeType = ItemChangeType.OPTION_ELEMENT_AVAILABILITY_REQUIRED
            }
        }

        // The removed element is recorded as an update whether or not it was selected.
        selectedItem.addElementUpdated(itemRemoved, ItemChangeType.ITEM_OPTION_AVAILABILITY)
    }

    private fun getParentMenuItemDB(parentItemId: Long) =
        menuDBService.getSectionItemById(parentItemId)

    private fun getItemOptionDB(optionId: Long) = menuDBService.getItemOptionById(optionId)

    private fun getOptionElementDB(optionElementBasket: OptionElement): OptionElement? {
        val optionElementId = optionElementBasket.id
        return menuDBService.getOptionElementById(optionElementId)
    }

    private fun hasParentSamePrice(parentItemDB: SectionItem?, parentItemBasket: SectionItem?): Boolean {
        // The !! operators throw if either argument is null.
        return (parentItemDB!!.id == parentItemBasket!!.id && parentItemDB.actualPrice == parentItemBasket.actualPrice)
    }

    private fun hasParentSameName(parentItemDB: SectionItem?, parentItemBasket: SectionItem?): Boolean{
        return (parentItemDB!!.name == parentItemBasket!!.name)
    }

    private fun hasOptionElementSamePrice(optionElementBasket: OptionElement?, optionElementDb: OptionElement?): Boolean{
        // The id and the price must both match. An element fetched by its own id always has the
        // same id, so in practice this compares prices.
        return (optionElementBasket!!.id ==  optionElementDb!!.id && optionElementBasket.price == optionElementDb.price)
    }

    private fun hasOptionElementSameName(optionElementBasket: OptionElement?, optionElementDb: OptionElement?): Boolean {
        // As with the price check, the id comparison holds for elements fetched by id, so the name
        // decides.
        return (optionElementBasket!!.id == optionElementDb!!.id && optionElementBasket.name == optionElementDb.name)
    }
}
