/*
 * Renders one basket line in a RecyclerView: a quantity badge, the item name, the total price with
 * chosen option elements, and a message when the item or its options changed. The adapter calls
 * the two-argument updateView. That method wires swipe-to-delete, then fills quantity, name and
 * price in that order. The price step also rebuilds the option rows and picks the change message.
 * Because the holder and its binding are reused across positions, each bind clears the option rows
 * and strike-through before drawing. Delete and snack bar requests go back through the adapter's
 * listener.
 */
package ie.welvitec.welvitec_android.features.basket.view.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.SlideTouchListener;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.databinding.ItemListBasketBinding;
import ie.welvitec.welvitec_android.fragment.basket.ItemChangeType;
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption;
import ie.welvitec.welvitec_android.fragment.basket.SelectedSectionItem;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;

import java.text.NumberFormat;
import java.util.Map;

public class BasketViewHolder extends BaseViewHolder {

    /**
     * Supplied by the adapter and used for every price shown, including the one inside the
     * price-update message.
     */
    private NumberFormat formatter;
    private ItemListBasketBinding binding;
    /**
     * Handed to SlideTouchListener for the swipe gesture on this row.
     */
    private RecyclerView recyclerView;
    private BasketAdapter.BasketAdapterListener listener;

    public BasketViewHolder(ItemListBasketBinding binding,
                            BasketAdapter.BasketAdapterListener listener, NumberFormat formatter,
                            RecyclerView recyclerView) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
        this.formatter = formatter;
        this.recyclerView = recyclerView;
    }

    /**
     * The quantity is looked up by adapter position, so quantities must hold an entry for
     * every bound position; a missing key unboxes null and throws.
     */
    public void updateView(Object data, Map<Integer, Integer> quantities) {
        SelectedSectionItem selectedSectionItem = (SelectedSectionItem) data;

        setSwipeToLeftItemEvent(selectedSectionItem);

        int itemQuantity = quantities.get(getAdapterPosition());
        setItemQuantity(itemQuantity);
        setItemName(selectedSectionItem);
        setItemPrice(selectedSectionItem, itemQuantity);
    }

    /**
     * Left empty, because binding needs the quantities map, so only the two-argument overload
     * fills the views.
     */
    @Override
    public void updateView(Object data) {

    }

    /**
     * Computes the line total as the base price plus the prices of selected option elements, times
     * the quantity. For example, 5.00 with options of 0.50 and 1.00 at quantity 2 gives (5.00 +
     * 0.50 + 1.00) × 2 = 13.00. While summing, it adds a row for each selected element, counts
     * options whose change type is PRICE or NAME, and keeps the last non-null option message. An
     * item-level message then takes precedence over that option message.
     */
    private void setItemPrice(SelectedSectionItem selectedSectionItem, int quantity) {
        double price = selectedSectionItem.getSectionItem().getPrice();
        // Cleared first because the holder is reused; option rows and the strike-through from a
        // previously bound item would otherwise remain.
        binding.optionElementsContainer.removeAllViews();
        binding.dishName.setPaintFlags(binding.dishName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        binding.valuePrice.setPaintFlags(binding.valuePrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        String optionMessage = null;
        int priceChanged = 0;
        int currentNameChanged = 0;
        for (SelectedItemOption selectedItemOption : selectedSectionItem.getSelectedItemOptions()) {
            for (OptionElement optionElement : selectedItemOption.getItemOption().getOptionElements()) {
                if (selectedItemOption.getOptionElementIds().contains(optionElement.getId())) {
                    price += optionElement.getPrice();
                    TextView element = createOptionTextView(optionElement);
                    binding.optionElementsContainer.addView(element);
                }
            }

            for (Map.Entry<OptionElement, ItemChangeType> changeEntry : selectedItemOption.getElementsUpdated().entrySet()) {
                // Updated elements add their price even when they are not among the selected IDs;
                // selected ones were counted above.
                if (!selectedItemOption.getOptionElementIds().contains(changeEntry.getKey().getId()) &&
                        (changeEntry.getValue() == ItemChangeType.ITEM_AVAILABILITY ||
                        selectedItemOption.getChangeType() == ItemChangeType.OPTION_ELEMENT_AVAILABILITY_REQUIRED)) {
                    price += changeEntry.getKey().getPrice();
                }
            }

            // These counts only feed getTextItemChanges, where any non-zero count triggers the
            // matching message.
            if (selectedItemOption.getChangeType() == ItemChangeType.PRICE) {
                priceChanged++;
            }
            if (selectedItemOption.getChangeType() == ItemChangeType.NAME) {
                currentNameChanged++;
            }

            // Called after this option's rows are added; it may append more rows or, for a
            // required option, clear the container and rebuild it.
            String message = getTextForItemOptionsChanges(selectedItemOption, selectedSectionItem);
            if (message != null) {
                optionMessage = message;
            }
        }

        // Multiplying after the option loop means option prices scale with the quantity too.
        price = price * quantity;
        // price is a double here, so this resolves to the display overload below, not back to this
        // method.
        setItemPrice(selectedSectionItem, price);

        String itemChangeMessage = getTextItemChanges(selectedSectionItem, priceChanged, currentNameChanged, price);
        // If the item is unchanged but one option lost an element, itemChangeMessage is null and
        // the option message is shown instead.
        showLabelAboutItemUpdate(itemChangeMessage != null ? itemChangeMessage : optionMessage);
    }

    /**
     * Later checks overwrite earlier ones, so precedence runs from availability, then price, then
     * combined item-and-option name, then item name, down to option name. For example, an item
     * whose NAME changed and that has one PRICE option shows the price message with the new total.
     */
    private String getTextItemChanges(SelectedSectionItem selectedSectionItem, int priceChanged, int currentNameChanged, double price) {
        String message = null;

        if (currentNameChanged > 0) {
            message = itemView.getContext().getString(R.string.option_name_change_update_description);
        }

        if (selectedSectionItem.getChangeType() == ItemChangeType.NAME) {
            message = itemView.getContext().getString(R.string.checkout_cell_name_updated, selectedSectionItem.getSectionItem().getName());
        }
        if (selectedSectionItem.getChangeType() == ItemChangeType.NAME &&
                currentNameChanged > 0) {
            message = itemView.getContext().getString(R.string.checkout_cell_multi_name_updated);
        }
        if (selectedSectionItem.getChangeType() == ItemChangeType.PRICE ||
                priceChanged > 0) {
            message = itemView.getContext().getString(R.string.price_updated_to_new_price, getPriceFormatted(price));
        }

        // Also strikes the option rows already added, since this runs after the option loop.
        if (selectedSectionItem.getChangeType() == ItemChangeType.ITEM_AVAILABILITY) {
            addStrikeLineToItem();
            message = itemView.getContext().getString(R.string.checkout_cell_availability_updated);
        }

        return message;
    }

    private String getTextForItemOptionsChanges(SelectedItemOption selectedItemOption, SelectedSectionItem selectedSectionItem) {
        StringBuilder stringBuilder = new StringBuilder();
        // Only ITEM_OPTION_AVAILABILITY entries are listed; each also gets a row, struck through
        // when the element is unavailable.
        for (Map.Entry<OptionElement, ItemChangeType> changeEntry : selectedItemOption.getElementsUpdated().entrySet()) {
            if (changeEntry.getValue() == ItemChangeType.ITEM_OPTION_AVAILABILITY) {
                stringBuilder.append(changeEntry.getKey().getName());
                stringBuilder.append(", ");
                TextView element = createOptionTextView(changeEntry.getKey());
                binding.optionElementsContainer.addView(element);
            }
        }

        // A required option that lost availability returns its own message and ignores any names
        // collected above.
        if (selectedItemOption.getChangeType() == ItemChangeType.OPTION_ELEMENT_AVAILABILITY_REQUIRED) {
            addStrikeForOptionRequired(selectedSectionItem, selectedItemOption);
            return itemView.getContext().getString(R.string.mandatory_option_availability_update_description);
        } else if (stringBuilder.length() > 0) {
            // trim last comma
            stringBuilder.deleteCharAt(stringBuilder.length() - 2);
            // For names A and B the builder holds "A, B, "; deleting at length - 2 removes the
            // final comma to give "A, B ", and trim drops the space.
            return itemView.getContext().getString(R.string.option_availability_update_description, stringBuilder.toString().trim());
        }

        return null;
    }

    private TextView createOptionTextView(OptionElement optionElement) {
        TextView optionTextView = new TextView(itemView.getContext());
        optionTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.grey_600));
        optionTextView.setText(optionElement.getName());
        // Unavailable elements are struck through.
        int paintFlags = optionElement.isAvailable() ? optionTextView.getPaintFlags() : optionTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
        optionTextView.setPaintFlags(paintFlags);
        return optionTextView;
    }

    private void addStrikeLineToItem() {
        binding.dishName.setPaintFlags(binding.dishName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.valuePrice.setPaintFlags(binding.valuePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        showOrHideStrikeForOptions();
    }

    /**
     * Clears every row added so far for the whole item, including rows for other options. It then
     * lists the unavailable selected elements across all options and every updated element of this
     * option, whatever its change type.
     */
    private void addStrikeForOptionRequired(SelectedSectionItem selectedSectionItem, SelectedItemOption itemOption) {
        // Strike through the item and list only its unavailable and updated options
        binding.dishName.setPaintFlags(binding.dishName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.valuePrice.setPaintFlags(binding.valuePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.optionElementsContainer.removeAllViews();

        for (SelectedItemOption selectedItemOption : selectedSectionItem.getSelectedItemOptions()) {
            for (OptionElement optionElement : selectedItemOption.getItemOption().getOptionElements()) {
                if (selectedItemOption.getOptionElementIds().contains(optionElement.getId())) {
                    if (!optionElement.isAvailable()) {
                        TextView element = createOptionTextView(optionElement);
                        binding.optionElementsContainer.addView(element);
                    }
                }
            }
        }

        for (Map.Entry<OptionElement, ItemChangeType> changeEntry : itemOption.getElementsUpdated().entrySet()) {
            TextView optionTextView = createOptionTextView(changeEntry.getKey());
            binding.optionElementsContainer.addView(optionTextView);
        }
    }

    /**
     * Every row added in this class comes from createOptionTextView, so the TextView cast holds;
     * all rows are struck, not only unavailable ones.
     */
    private void showOrHideStrikeForOptions() {
        int count = binding.optionElementsContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            TextView optionTextView = (TextView) binding.optionElementsContainer.getChildAt(i);
            optionTextView.setPaintFlags(optionTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    private void setItemPrice(SelectedSectionItem selectedSectionItem, double price) {
        // "Free" appears only for a total of zero or less on an item marked simplify-to-free; a
        // zero total on any other item is formatted as a price.
        if (price > 0 || !selectedSectionItem.isSimplifyToFree()) {
            binding.valuePrice.setText(getPriceFormatted(price));
        } else {
            binding.valuePrice.setText(mContext.getString(R.string.Free));
        }
    }

    private void showLabelAboutItemUpdate(String itemChangeMessage) {
        if (itemChangeMessage == null || TextUtils.isEmpty(itemChangeMessage)) {
            binding.priceUpdatedMessage.setVisibility(View.GONE);
            return;
        }

        // Show the change message to the user
        binding.priceUpdatedMessage.setVisibility(View.VISIBLE);
        binding.priceUpdatedMessage.setText(itemChangeMessage);
        // The listener is asked for a snack bar each time an item with a message is bound.
        listener.showSnackBar();
    }

    private String getPriceFormatted(double price) {
        return formatter.format(price);
    }

    private void setItemName(SelectedSectionItem selectedSectionItem) {
        // Only a non-empty name replaces the text; otherwise the view keeps whatever text it
        // already had.
        if ((selectedSectionItem.getSectionItem() != null) && (selectedSectionItem.getSectionItem().getName()) != null) {
            if (!TextUtils.isEmpty(selectedSectionItem.getSectionItem().getName())) {
                binding.dishName.setText(selectedSectionItem.getSectionItem().getName());
            }
        }
    }

    private void setItemQuantity(int itemQuantity) {
        // For a quantity of 3 the badge reads "3 ×"; a quantity of 1 or less hides it.
        if (itemQuantity > 1) {
            binding.countDish.setText(itemQuantity + " \u00d7");
            binding.countDish.setVisibility(View.VISIBLE);
        } else {
            binding.countDish.setVisibility(View.GONE);
        }
    }

    /**
     * The listeners are attached only when removal is allowed, and cleared otherwise.
     */
    private void setSwipeToLeftItemEvent(SelectedSectionItem selectedSectionItem) {
        if (selectedSectionItem.ismCanRemoveFromBasket()) {
            // The position is captured at bind time for the swipe listener, while the delete click
            // reads getAdapterPosition when tapped.
            SlideTouchListener onSwipeTouchListener =
                    new SlideTouchListener(getAdapterPosition(), binding.slideLayout, binding.deleteDish, recyclerView, mContext);
            binding.slideLayout.setOnTouchListener(onSwipeTouchListener);
            binding.deleteDish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.deleteItem(getAdapterPosition());
                }
            });
        } else {
            binding.slideLayout.setOnTouchListener(null);
            binding.deleteDish.setOnClickListener(null);
        }
    }
}
