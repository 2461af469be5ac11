/*
 * Holds a menu item placed in the basket, the option selections chosen for it, and two flags that
 * both start as true: whether it may be removed from the basket, and simplifyToFree. Equality
 * matches either another selected item or a plain SectionItem, so a basket entry can be compared
 * directly with a menu item.
 */
package ie.welvitec.welvitec_android.fragment.basket;

import ie.welvitec.welvitec_android.dao.model.SectionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectedSectionItem extends UpdateItemType {
    protected SectionItem mSectionItem;
    /**
     * Filled only by appending in setSelectedItemOptions; it starts empty.
     */
    protected List<SelectedItemOption> mSelectedItemOptions = new ArrayList<>();

    //whether this item can be removed from the basket
    protected boolean mCanRemoveFromBasket = true;

    /**
     * Changed only through setSimplifyToFree.
     */
    private boolean simplifyToFree = true;

    public SelectedSectionItem(SectionItem sectionItem) {
        mSectionItem = sectionItem;
    }

    public SectionItem getSectionItem() {
        return mSectionItem;
    }

    public List<SelectedItemOption> getSelectedItemOptions() {
        return mSelectedItemOptions;
    }

    public void setSelectedItemOptions(List<SelectedItemOption> selectedItemOptions) {
        // Appends the given options to the current list instead of replacing it, so calling this
        // twice accumulates both lists.
        this.mSelectedItemOptions.addAll(selectedItemOptions);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;

        // Against another selected item, matches on getId. Against a plain SectionItem, matches on
        // getAbsId. mSectionItem must not be null, or either branch throws NullPointerException.
        if (object instanceof SelectedSectionItem) {
            final SelectedSectionItem selectedSectionItem = (SelectedSectionItem) object;
            return mSectionItem.getId().equals(selectedSectionItem.getSectionItem().getId());
        } else if (object instanceof SectionItem) {
            final SectionItem sectionItem = (SectionItem) object;
            return mSectionItem.getAbsId().equals(sectionItem.getAbsId());
        }
        return false;
    }

    public boolean ismCanRemoveFromBasket() {
        return mCanRemoveFromBasket;
    }

    public void setmCanRemoveFromBasket(boolean mCanRemoveFromBasket) {
        this.mCanRemoveFromBasket = mCanRemoveFromBasket;
    }

    public void setSimplifyToFree(boolean simplifyToFree) {

        this.simplifyToFree = simplifyToFree;
    }

    public boolean isSimplifyToFree() {
        return simplifyToFree;
    }

    @Override
    public String toString() {
        return "SelectedSectionItem{" +
                "mSectionItem=" + mSectionItem +
                ", mSelectedItemOptions=" + (mSelectedItemOptions != null ?
                Arrays.toString(mSelectedItemOptions.toArray()) : "null") +
                ", mCanRemoveFromBasket=" + mCanRemoveFromBasket + '}';
    }
}
