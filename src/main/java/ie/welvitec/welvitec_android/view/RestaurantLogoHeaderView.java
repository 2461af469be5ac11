/*
 * Inflates the logo layout. setRestaurant then shows or hides the closed notice according to
 * whether the restaurant is open.
 */
package ie.welvitec.welvitec_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.databinding.LayoutRestaurantLogoBinding;

/**
 * The restaurant's picture; a closed restaurant gets a notice over it.
 */
public class RestaurantLogoHeaderView extends FrameLayout {

    private final LayoutRestaurantLogoBinding mBinding;

    public RestaurantLogoHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public RestaurantLogoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBinding = LayoutRestaurantLogoBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setRestaurant(Restaurant restaurant) {
        // Only an explicit false counts as closed, so a null value and true both leave the notice
        // hidden.
        final boolean closed = Boolean.FALSE.equals(restaurant.getIsOpenedAndActive());
        // Setting the visibility both ways hides the notice again when a view that showed a closed
        // restaurant is given an open one.
        mBinding.groupWhenOpen.setVisibility(closed ? VISIBLE : GONE);
        if (closed) {
            // The text is only set when the notice is about to be shown.
            mBinding.whenOpenText.setText(R.string.Sorry_This_restaurant_is_currently_closed);
        }
    }
}
