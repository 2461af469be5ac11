/*
 * Flattens menu sections into one row list for a recycler view. The list holds an optional search
 * row, then for each section that is not hidden a header followed by its dishes when expanded, and
 * always a trailing empty row. Section states and per-dish selected counts are kept in maps keyed
 * by id, and every mutation rebuilds the whole list through remapItems. After each rebuild, a
 * per-call listener tells the single Observer what changed: either a full reset, or the exact
 * header, insert, remove or row positions. Section states are computed only once a restaurant is
 * set, since the computation needs its time zone.
 */
package ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data;

import android.text.TextUtils;

import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// match sections and its items into flat mapping
public class MenuSectionAdapterDataSet implements IMenuSectionsAdapterDataSet {

    /**
     * Returned by the position lookups when no row matches.
     */
    private static final int NOT_FOUND = -1;

    interface Matcher {
        boolean matches(ListItem listItem);
    }

    /**
     * Lets each mutation choose how the observer is told about the rebuild; it runs only when an
     * observer is set.
     */
    private interface RemapFinishListener {
        void notifyObserverOnRemapFinished(Observer observer);
    }

    /**
     * Rebuilt from scratch on every remap, so positions shift and must be looked up after
     * remapping, not before.
     */
    private List<ListItem> items = new ArrayList<>();
    private List<MenuSection> sections = new ArrayList<>();
    private boolean enabledSearch = false;
    /**
     * State per section id; a section with no entry gives null in remapItems, which still yields a
     * header but no dish rows.
     */
    private Map<Long, SectionState> sectionStates = new HashMap<>();
    private Restaurant restaurant = null;
    /**
     * Dish id to selection count; addSelectedItem and removeSelectedItem keep counts at 1 or more,
     * removing the key instead of storing 0.
     */
    private Map<Long, Integer> selectedMenuItems = new HashMap<>();
    /**
     * Read only by updateSectionStates; setting it alone does not rebuild the list.
     */
    private String query;
    private Observer observer = null;
    /**
     * Null while no restaurant is set.
     */
    private NumberFormat formatPrice;

    @Override
    public List<MenuSection> getSections() {
        List<MenuSection> result = new ArrayList<>();
        for (ListItem li : items) {
            if (li instanceof HeaderListItem) {
                result.add(((HeaderListItem) li).getMenuSection());
            }
        }

        return result;
    }

    /**
     * With no sections and no observer yet, this leaves a list holding only the empty row and
     * sends no notification.
     */
    public MenuSectionAdapterDataSet() {
        remapItems(Observer::onDatasetChanged);
    }

    /**
     * If no restaurant is set, the states and rows are not recomputed until a later call.
     */
    public void updateSections(List<MenuSection> sections) {
        this.sections = sections;
        updateSectionStates();
    }

    /**
     * Toggles the search row at position 0 through a full state recompute.
     */
    public void setEnabledSearch(boolean shouldEnable) {
        enabledSearch = shouldEnable;
        if (items.size() > 0) {
            updateSectionStates();
        }
    }

    /**
     * Builds a fresh state map for the current sections. For example, with known A collapsed and
     * new B, the result is A kept collapsed and B from ExpandLogic, or both expanded while a query
     * is set.
     */
    private void updateSectionStates() {
        if (restaurant == null) {
            return;
        }

        // Ids already known keep their state, so a user's expand or collapse survives a refresh;
        // ids no longer in sections are dropped.
        Map<Long, SectionState> oldSectionStates = sectionStates;
        Map<Long, SectionState> sectionStates = new HashMap<>();

        for (MenuSection menuSection : sections) {
            Long id = menuSection.getId();
            if (oldSectionStates.containsKey(id)) {
                SectionState state = oldSectionStates.get(id);

                // A non-empty query forces Expanded, even for hidden sections; the forced state is
                // stored, so sections stay expanded after the query is cleared until collapsed.
                if (!TextUtils.isEmpty(query)) {
                    state = SectionState.Expanded;
                }

                sectionStates.put(
                        id,
                        state
                );
            } else {
                // New sections get a state from their availability mode, parsed available times
                // and the restaurant's time zone.
                SectionState state = ExpandLogic.getState(
                        menuSection.getAvailabilityMode(),
                        menuSection.getAvailableTimesParsed(),
                        restaurant.getTimeZoneCode()
                );

                if (!TextUtils.isEmpty(query)) {
                    state = SectionState.Expanded;
                }

                sectionStates.put(
                        id,
                        state
                );
            }
        }

        this.sectionStates = sectionStates;

        // A full reset is sent, since both the section set and the states may have changed
        // anywhere.
        remapItems(Observer::onDatasetChanged);
    }

    /**
     * Throws for unknown or hidden sections and does nothing if already expanded. Example: a
     * header at 3 with 4 dishes yields changed(3) and inserted(4, 4).
     */
    public void expandSection(Long sectionId) {
        checkIfSectionActionValid(sectionId);
        if (sectionStates.get(sectionId) == SectionState.Expanded) {
            return;
        }

        sectionStates.put(sectionId, SectionState.Expanded);

        remapItems(observer -> {
            int sectionHeaderPosition = findHeaderItemPosition(sectionId);
            if (sectionHeaderPosition == NOT_FOUND) {
                return;
            }
            observer.onItemChanged(sectionHeaderPosition);
            observer.onItemsInserted(sectionHeaderPosition + 1, findSectionItemsCountForSection(sectionId));
        });
    }

    public void collapseSection(Long sectionId) {
        checkIfSectionActionValid(sectionId);
        if (sectionStates.get(sectionId) == SectionState.Collapsed) {
            return;
        }

        sectionStates.put(sectionId, SectionState.Collapsed);

        // Counted before the remap, because afterwards the dish rows are gone and the count would
        // be 0.
        int sectionItemsCountForSection = findSectionItemsCountForSection(sectionId);

        remapItems(observer -> {
            int sectionHeaderPosition = findHeaderItemPosition(sectionId);
            if (sectionHeaderPosition == NOT_FOUND) {
                return;
            }
            observer.onItemChanged(sectionHeaderPosition);
            observer.onItemsRemoved(sectionHeaderPosition + 1, sectionItemsCountForSection);
        });
    }

    /**
     * Rejects unknown ids and hidden sections, which have no header row to expand or collapse.
     */
    private void checkIfSectionActionValid(Long sectionId) {
        if (!sectionStates.containsKey(sectionId)) {
            throw new RuntimeException("No section found");
        }

        if (sectionStates.get(sectionId) == SectionState.Hidden) {
            throw new RuntimeException("Invalid section action");
        }
    }

    /**
     * Stores the restaurant and its price formatter without rebuilding; call updateRestaurant()
     * afterwards to recompute states and rows.
     */
    public void updateRestaurant(Restaurant restaurant) {
        this.restaurant = restaurant;
        this.formatPrice = restaurant != null
                ? CurrencyUtil.Formatter.priceForCode(restaurant.getIsoCurrency())
                : null;
    }

    public void updateRestaurant() {
        updateSectionStates();
    }

    /**
     * Takes effect at the next updateSectionStates.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Example: an absent id goes to 1, then 1 goes to 2. Only that dish's row is reported as
     * changed. If the dish has no row, the lookup triggers a full recompute instead.
     */
    public void addSelectedItem(Long menuItemId) {
        if (!selectedMenuItems.containsKey(menuItemId)) {
            selectedMenuItems.put(menuItemId, 0);
        }

        int count = selectedMenuItems.get(menuItemId);

        selectedMenuItems.put(menuItemId, count + 1);

        remapItems(observer -> {
            int position = findSectionItemPosition(menuItemId);
            if (position == NOT_FOUND) {
                return;
            }
            observer.onItemChanged(position);
        });
    }

    /**
     * Decrements the count, dropping the key at 1; an unknown id is ignored without any
     * notification.
     */
    public void removeSelectedItem(Long menuItemId) {
        if (!selectedMenuItems.containsKey(menuItemId)) {
            return;
        }

        int count = selectedMenuItems.get(menuItemId);

        if (count == 1) {
            selectedMenuItems.remove(menuItemId);
        } else {
            selectedMenuItems.put(menuItemId, count - 1);
        }

        remapItems(observer -> {
            int position = findSectionItemPosition(menuItemId);
            if (position == NOT_FOUND) {
                return;
            }

            observer.onItemChanged(position);
        });
    }

    public void clearSelectedItems() {
        selectedMenuItems.clear();
        remapItems(Observer::onDatasetChanged);
    }

    /**
     * The given map's entries are copied into the existing map, which keeps its own identity.
     */
    public void updateSelectedItems(Map<Long, Integer> selectedMenuItems) {
        this.selectedMenuItems.clear();
        this.selectedMenuItems.putAll(selectedMenuItems);
        remapItems(Observer::onDatasetChanged);
    }

    @Override
    public void onClearItemsFromBasket() {
        clearSelectedItems();
    }

    /**
     * Every path ends with the trailing empty row, so the list is never empty after a remap.
     */
    private void remapItems(RemapFinishListener remapFinishListener) {
        items.clear();

        if (enabledSearch) {
            items.add(new SearchListItem());
        }

        if (sections.size() > 0) {
            for (int j = 0; j < sections.size(); j++) {

                MenuSection menuSection = sections.get(j);

                // A null state is not Hidden, so a header is still added; dish rows appear only
                // for Expanded.
                SectionState sectionState = sectionStates.get(menuSection.getId());
                if (sectionState == SectionState.Hidden) {
                    // skip this section
                    continue;
                }

                items.add(new HeaderListItem(menuSection,
                        HeaderListItem.ExpandState.fromSectionState(sectionState)));

                if (sectionState == SectionState.Expanded) {
                    List<SectionItem> sectionItems = menuSection.getSectionItems();
                    for (int i = 0; i < sectionItems.size(); i++) {

                        SectionItem sectionItem = sectionItems.get(i);

                        int selectedCount = selectedMenuItems.containsKey(sectionItem.getId())
                                ? selectedMenuItems.get(sectionItem.getId())
                                : 0;

                        // True only for the last dish of the last entry in sections; if that
                        // section is collapsed or hidden, no row gets it.
                        boolean isLast = j == sections.size() - 1 && i == sectionItems.size() - 1;

                        items.add(
                                DishListItem.create(sectionItem,
                                        selectedCount,
                                        formatPrice,
                                        isLast,
                                        sectionItem.getItemOptions().size() > 0)
                        );

                    }
                }
            }
        }

        // add empty view as last item
        items.add(new EmptyListItem());

        if (observer != null) {
            remapFinishListener.notifyObserverOnRemapFinished(observer);
        }
    }

    /**
     * Linear scan over the header rows. When nothing matches, updateSectionStates rebuilds the
     * list (with a full reset if a restaurant is set) before NOT_FOUND is returned, and the
     * callers then skip their finer notifications.
     */
    private int findHeaderItemPosition(long sectionId) {
        Integer result = findItemPositionSafe(listItem -> {
            if (listItem instanceof HeaderListItem) {
                HeaderListItem headerListItem = (HeaderListItem) listItem;
                return headerListItem.getMenuSection().getId().equals(sectionId);
            }
            return false;
        });

        // recheck dataset if nothing was found
        if (result == null) {
            updateSectionStates();
        }

        return result != null ? result : NOT_FOUND;
    }

    private int findSectionItemPosition(long menuItemId) {
        Integer result = findItemPositionSafe(listItem -> {
            if (listItem instanceof DishListItem) {
                DishListItem sectionItemListItem = (DishListItem) listItem;
                return sectionItemListItem.getSectionItem().getId().equals(menuItemId);
            }
            return false;
        });

        // recheck dataset if nothing was found
        if (result == null) {
            updateSectionStates();
        }

        return result != null ? result : NOT_FOUND;
    }

    /**
     * Counts consecutive dish rows below the header and stops at the next header or the trailing
     * empty row. Example: [Header A, Dish, Dish, Header B, Empty] gives 2 for A.
     */
    private int findSectionItemsCountForSection(long sectionId) {
        int position = findHeaderItemPosition(sectionId);
        position += 1; // section items placed below the header, skip it
        int count = 0;
        while (position < items.size()) {
            ListItem sectionListItem = items.get(position);
            if (sectionListItem instanceof DishListItem) {
                count += 1;
            } else {
                //if not a section item, means we are in the next section
                break;
            }
            position += 1;
        }

        return count;
    }

    /**
     * Returns boxed null on no match, so callers can tell it apart from index 0.
     */
    private Integer findItemPositionSafe(Matcher matcher) {
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            if (matcher.matches(item)) {
                return i;
            }
        }

        return null;
    }

    @Override
    public int getItemType(int position) {
        Object item = getItem(position);
        if (item instanceof SearchListItem) {
            return TYPE_SEARCH;
        } else if (item instanceof HeaderListItem) {
            return TYPE_SECTION_HEADER_ITEM;
        } else if (item instanceof DishListItem) {
            return TYPE_MENU_ITEM;
        } else if (item instanceof EmptyListItem) {
            return TYPE_EMPTY;
        } else {
            throw new RuntimeException("Invalid item type");
        }
    }

    /**
     * Returns the live list, which is cleared and refilled on every remap.
     */
    public List<ListItem> getItems() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void setObserver(Observer observer) {
        this.observer = observer;
    }
}
