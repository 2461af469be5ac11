/*
 * Contract for a flat, position-indexed list of menu rows built from sections, with one Observer
 * told about full resets, single-row changes, inserts and removals.
 */
package ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data;

import ie.welvitec.welvitec_android.dao.model.MenuSection;

import java.util.List;

public interface IMenuSectionsAdapterDataSet {

    /**
     * Row type codes that getItemType returns for each position.
     */
    int TYPE_MENU_ITEM = 1;
    int TYPE_SECTION_HEADER_ITEM = 2;
    int TYPE_EMPTY = 3;
    int TYPE_SEARCH = 4;

    interface Observer {
        void onDatasetChanged();

        void onItemChanged(int position);

        void onItemsInserted(int fromPosition, int count);

        void onItemsRemoved(int fromPosition, int count);
    }

    void onClearItemsFromBasket();

    void setObserver(Observer observer);

    List<MenuSection> getSections();

    int getItemCount();

    int getItemType(int position);

    Object getItem(int position);
}
