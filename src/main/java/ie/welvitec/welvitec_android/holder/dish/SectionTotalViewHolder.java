/*
 * Computes and shows the chooser's running total. setSectionItemPrice stores the base price;
 * updateView adds the price of each chosen element and formats the sum with the currency format
 * picked at construction. The last formatted text is kept, so getPriceText returns it without
 * recomputing.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;
import java.util.List;

/**
 * Header row of the option chooser: the dish name and its running total, the dish price plus the
 * chosen elements.
 */
public class SectionTotalViewHolder extends RecyclerView.ViewHolder {

    private final TextView mNameTextView;
    private final TextView mPriceTextView;
    private final NumberFormat mPriceFormat;
    private double mSectionItemPrice;
    /**
     * Empty until the first updateView.
     */
    private String mPriceText = "";

    public SectionTotalViewHolder(View itemView, String isoCurrencyCode) {
        super(itemView);
        mNameTextView = itemView.findViewById(R.id.nameTextView);
        mPriceTextView = itemView.findViewById(R.id.priceTextView);
        mPriceFormat = CurrencyUtil.Formatter.priceForCode(isoCurrencyCode);
    }

    public void setName(String name) {
        mNameTextView.setText(name);
    }

    public void setSectionItemPrice(Double price) {
        // A null price counts as 0.
        mSectionItemPrice = price != null ? price : 0;
    }

    public void updateView(List<SelectedItemOption> selectedItemOptions) {
        double total = mSectionItemPrice;
        for (SelectedItemOption selectedItemOption : selectedItemOptions) {
            // Each id is resolved through getById; an element that is not found, or has no price,
            // adds nothing. Example: a dish at 8.00 with elements at 1.50 and 0.50 totals 10.00.
            for (Long optionElementId : selectedItemOption.getOptionElementIds()) {
                final OptionElement optionElement = selectedItemOption.getById(optionElementId);
                if (optionElement != null && optionElement.getPrice() != null) {
                    total += optionElement.getPrice();
                }
            }
        }
        mPriceText = mPriceFormat.format(total);
        mPriceTextView.setText(mPriceText);
    }

    public String getPriceText() {
        return mPriceText;
    }
}
