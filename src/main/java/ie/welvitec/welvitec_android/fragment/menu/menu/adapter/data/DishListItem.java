/*
 * An immutable dish row for the list. create formats the price once, so binding only reads stored
 * text, and the row's last flag and options flag are kept as passed in.
 */
package ie.welvitec.welvitec_android.fragment.menu.menu.adapter.data;

import ie.welvitec.welvitec_android.dao.model.SectionItem;

import java.text.NumberFormat;

/**
 * Dish row of an expanded section, with how many of it the basket holds.
 */
public class DishListItem implements ListItem {

    private final SectionItem mSectionItem;
    private final int mSelectedCount;
    /**
     * Stays "" when the dish has no price.
     */
    private final String mPriceText;
    private final boolean mIsLast;
    private final boolean mHasOptions;

    /**
     * Private, so every instance goes through create and gets its price text set there.
     */
    private DishListItem(SectionItem sectionItem, int selectedCount, String priceText, boolean isLast, boolean hasOptions) {
        mSectionItem = sectionItem;
        mSelectedCount = selectedCount;
        mPriceText = priceText;
        mIsLast = isLast;
        mHasOptions = hasOptions;
    }

    /**
     * Without a formatter the price is shown as a plain number.
     */
    public static DishListItem create(SectionItem sectionItem, int selectedCount, NumberFormat formatPrice,
                                      boolean isLast, boolean hasOptions) {
        final Double price = sectionItem.getPrice();
        String priceText = "";
        // A price of 12.5 with no formatter gives "12.5". With a formatter the text is whatever
        // that formatter produces, and a null price leaves "".
        if (price != null) {
            priceText = formatPrice != null ? formatPrice.format(price) : String.valueOf(price);
        }
        return new DishListItem(sectionItem, selectedCount, priceText, isLast, hasOptions);
    }

    public SectionItem getSectionItem() {
        return mSectionItem;
    }

    public int getSelectedCount() {
        return mSelectedCount;
    }

    public String getPriceText() {
        return mPriceText;
    }

    public boolean isLast() {
        return mIsLast;
    }

    public boolean hasOptions() {
        return mHasOptions;
    }
}
