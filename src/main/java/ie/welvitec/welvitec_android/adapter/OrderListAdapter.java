/*
 * Binds past-order items to rows of item_order_list. ArrayAdapter supplies the item for each
 * position, and getView reuses the recycled row or inflates a new one before filling its name,
 * options and price views. One NumberFormat, built in the constructor from the order's ISO
 * currency code, formats every price in the list.
 */
package ie.welvitec.welvitec_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.data.dto.previousorder.PreviousOrderItemDto;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;
import java.util.List;

/**
 * Rows of a past order: name, chosen options and price in the order's currency. Fee, tax and tip
 * rows have no options; a row without a price shows none.
 */
public class OrderListAdapter extends ArrayAdapter<PreviousOrderItemDto> {

    private final NumberFormat mPriceFormatter;

    public OrderListAdapter(Context context, List<PreviousOrderItemDto> items, String isoCurrencyCode) {
        super(context, R.layout.item_order_list, items);
        mPriceFormatter = CurrencyUtil.Formatter.priceForCode(isoCurrencyCode);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row still shows the previous item. Each view below is therefore set on every
        // call, including an empty price text and an explicit VISIBLE, so no stale value carries
        // over.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_order_list, parent, false);
        }
        PreviousOrderItemDto item = getItem(position);

        TextView nameView = view.findViewById(R.id.orderItemName);
        nameView.setText(item.getName());

        TextView optionsView = view.findViewById(R.id.orderItemOptions);
        String options = item.extraIngredients();
        optionsView.setText(options);
        // Only null hides the options line. An empty string keeps the line visible but with no
        // text.
        optionsView.setVisibility(options == null ? View.GONE : View.VISIBLE);

        TextView priceView = view.findViewById(R.id.orderItemPrice);
        Double price = item.getPrice();
        priceView.setText(price == null ? "" : mPriceFormatter.format(price));
        return view;
    }
}
