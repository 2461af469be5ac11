/*
 * Fills an option row from a SelectedItemOption: the option's name, and the names of its chosen
 * elements joined with ", " in the order of their ids.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.fragment.basket.SelectedItemOption;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of an option already chosen in an earlier step: the option's name and the chosen elements.
 */
public class SelectedOptionElementViewHolder extends BaseViewHolder {

    private final TextView mOptionNameTextView;
    private final TextView mElementsTextView;

    public SelectedOptionElementViewHolder(View itemView) {
        super(itemView);
        mOptionNameTextView = itemView.findViewById(R.id.optionNameTextView);
        mElementsTextView = itemView.findViewById(R.id.elementsTextView);
    }

    @Override
    public void updateView(Object model) {
        // The model must be a SelectedItemOption, or the cast throws ClassCastException.
        final SelectedItemOption selectedItemOption = (SelectedItemOption) model;
        mOptionNameTextView.setText(selectedItemOption.getItemOption().getName());

        final List<String> names = new ArrayList<>();
        // Ids with no element are skipped: ids [4, 9] with only 4 found show one name, and no
        // names leave the text empty.
        for (Long optionElementId : selectedItemOption.getOptionElementIds()) {
            final OptionElement optionElement = selectedItemOption.getById(optionElementId);
            if (optionElement != null) {
                names.add(optionElement.getName());
            }
        }
        mElementsTextView.setText(TextUtils.join(", ", names));
    }
}
