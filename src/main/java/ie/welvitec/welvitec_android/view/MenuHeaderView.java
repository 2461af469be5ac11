/*
 * Inflates the header layout once and hides the parts it never uses. setRestaurant then fills in
 * the name, address and phone. For delivery it shows the fee from the details, and for pickup it
 * shows the distance in the title. Every visibility it changes is set both ways, so one view can
 * show one restaurant after another.
 */
package ie.welvitec.welvitec_android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.databinding.LayoutMenuHeaderBinding;
import ie.welvitec.welvitec_android.misc.RestaurantInfoUtils;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

/**
 * Restaurant name, address, phone, and the delivery fee for delivery or the distance for pickup.
 */
public class MenuHeaderView extends FrameLayout {

    private final LayoutMenuHeaderBinding mBinding;

    public MenuHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public MenuHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this FrameLayout, so the binding's views live inside it.
        mBinding = LayoutMenuHeaderBinding.inflate(LayoutInflater.from(context), this, true);
        // The section selector has nothing to show.
        mBinding.selectorContainer.setVisibility(GONE);
        // The minimum order row stays hidden, because nothing here ever shows it.
        mBinding.minOrder.setVisibility(GONE);
    }

    /**
     * details may be null when the restaurant's details are not stored.
     */
    public void setRestaurant(Restaurant restaurant, @Nullable RestaurantDetails details) {
        mBinding.tvRestaurantName.setText(restaurant.getName());
        mBinding.tvRestaurantLocation.setText(restaurant.getAddress());

        final String phone = restaurant.getPhoneNumber();
        // A null or empty phone hides the whole phone group, not just the text.
        mBinding.groupPhoneNumber.setVisibility(TextUtils.isEmpty(phone) ? GONE : VISIBLE);
        mBinding.phoneRestaurant.setText(phone);

        // Whether this is delivery is decided from the restaurant itself, not from the details.
        if (RestaurantInfoUtils.isDelivery(restaurant)) {
            mBinding.titleDeliveryPrice.setText(R.string.Delivery_Fee);
            // Without details there is no fee, which hides the price the same way as a missing
            // fee.
            final Double deliveryFee = details != null ? details.getDeliveryFee() : null;
            if (deliveryFee == null) {
                mBinding.deliveryPrice.setVisibility(GONE);
            } else {
                mBinding.deliveryPrice.setVisibility(VISIBLE);
                // For example, a fee of 2.5 with code EUR reads "€2.50". A fee of 0 or below reads
                // as the Free string, and an unknown code gives "2.50".
                mBinding.deliveryPrice.setText(deliveryFee > 0
                        ? CurrencyUtil.Formatter.priceForCode(restaurant.getIsoCurrency()).format(deliveryFee)
                        : getContext().getString(R.string.Free));
            }
        } else {
            // For pickup, the title row holds the distance text, and no price is shown.
            mBinding.titleDeliveryPrice.setText(RestaurantInfoUtils.getDeliveryDistance(restaurant, getContext()));
            mBinding.deliveryPrice.setVisibility(GONE);
        }
    }
}
