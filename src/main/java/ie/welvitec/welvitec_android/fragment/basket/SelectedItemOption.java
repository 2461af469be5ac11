/*
 * Records which option elements the user picked for one item option, as a set of element ids kept
 * in the order they were added, plus a map of option elements that changed and the kind of change.
 * Callers add ids through the setters and record changes with addElementUpdated.
 * removedOptionsElementIdsNotAvailable then drops any picked id whose element was flagged
 * ITEM_OPTION_AVAILABILITY. It reads the change map, so it must run before
 * clearOptionUpdatesIfNeeded empties that map.
 */
package ie.welvitec.welvitec_android.fragment.basket;

import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.OptionElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SelectedItemOption extends UpdateItemType {
    protected ItemOption mItemOption;

    /**
     * A LinkedHashSet keeps each id once and keeps insertion order, so adding the same id twice
     * has no effect and getOptionElementsIds lists ids in selection order.
     */
    protected Set<Long> mOptionElementIds = new LinkedHashSet<>();
    /**
     * Keyed by OptionElement, so lookups rely on OptionElement's equals and hashCode; a second put
     * for the same element replaces its earlier change type.
     */
    protected HashMap<OptionElement, ItemChangeType> elementsUpdated = new HashMap<>();

    public SelectedItemOption(ItemOption itemOption) {
        mItemOption = itemOption;
    }

    public ItemOption getItemOption() {
        return mItemOption;
    }

    public Set<Long> getOptionElementIds() {
        return mOptionElementIds;
    }

    /**
     * Adds to the existing selection rather than replacing it.
     */
    public void setOptionElementId(Long optionElementId) {
        this.mOptionElementIds.add(optionElementId);
    }

    /**
     * Merges into the existing set, so ids already present are kept; a null argument makes addAll
     * throw NullPointerException.
     */
    public void setOptionElementIds(Set<Long> optionElementIds) {
        this.mOptionElementIds.addAll(optionElementIds);
    }


    /**
     * Returns a fresh list in insertion order, so changing the list does not change the selection.
     */
    public List<Long> getOptionElementsIds() {
        return new ArrayList<>(mOptionElementIds);
    }

    /**
     * Scans the option's elements in list order and returns the first one whose id matches, or
     * null when none does.
     */
    public OptionElement getById(long id) {
        for (OptionElement item : mItemOption.getOptionElements()) {
            if (item.getId() == id) {
                return item;
            }
        }

        return null;
    }

    public HashMap<OptionElement, ItemChangeType> getElementsUpdated() {
        return elementsUpdated;
    }

    public void addElementUpdated(OptionElement optionElement,
                                  ItemChangeType changeType
    ) {
        elementsUpdated.put(optionElement, changeType);
    }

    /**
     * Removing from mOptionElementIds while looping over elementsUpdated is allowed because they
     * are different collections. Example: ids {3, 5} with updates {5 → ITEM_OPTION_AVAILABILITY, 3
     * → another type} leaves {3}.
     */
    public void removedOptionsElementIdsNotAvailable() {
        if (elementsUpdated.size() > 0) {
            for (Map.Entry<OptionElement, ItemChangeType> optionElementUpdated
                    : elementsUpdated.entrySet()) {
                if (isOptionNotAvailable(optionElementUpdated, mOptionElementIds)) {
                    mOptionElementIds.remove(optionElementUpdated.getKey().getId());
                }
            }
        }
    }

    private boolean isOptionNotAvailable(Map.Entry<OptionElement, ItemChangeType> optionElementUpdated,
                                         Set<Long> elementIds) {
        // True only for an element that is currently picked and whose recorded change is an
        // availability change.
        return elementIds.contains(optionElementUpdated.getKey().getId())
            && optionElementUpdated.getValue() == ItemChangeType.ITEM_OPTION_AVAILABILITY;
    }

    public void clearOptionUpdatesIfNeeded() {
        if (elementsUpdated.size() > 0) {
            elementsUpdated.clear();
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof SelectedItemOption)) return false;

        final SelectedItemOption itemOptionSecond = (SelectedItemOption) object;

        // The two containsAll checks together amount to set equality of the ids, ignoring order.
        return Objects.equals(getItemOption(), itemOptionSecond.getItemOption())
                && getOptionElementIds().containsAll(itemOptionSecond.getOptionElementIds())
                && itemOptionSecond.getOptionElementIds().containsAll(getOptionElementIds());
    }

    @Override
    public String toString() {
        return "SelectedItemOption{" +
                "mItemOption=" + mItemOption +
                ", mOptionElementIds=" + (mOptionElementIds != null ?
                Arrays.toString(mOptionElementIds.toArray()) : "null") + '}';
    }
}
