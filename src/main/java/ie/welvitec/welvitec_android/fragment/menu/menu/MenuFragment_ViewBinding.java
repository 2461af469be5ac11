/*
 * Connects MenuFragment's view fields to views looked up by id in the given root view, wires three
 * taps to fragment methods, and undoes all of this in unbind. The constructor must run on an
 * inflated layout, because each lookup is required and fails when an id is absent or has the wrong
 * type. unbind may run only once. It nulls the fragment's fields and detaches the listeners, so
 * the views no longer call back into the fragment.
 */
package ie.welvitec.welvitec_android.fragment.menu.menu;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.PullZoomRecyclerView;
import ie.welvitec.welvitec_android.view.MenuHeaderView;
import ie.welvitec.welvitec_android.view.RestaurantLogoHeaderView;

public class MenuFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and also used there as the marker that the bindings are gone.
   */
  private MenuFragment target;

  /**
   * Clickable views are kept here as well, because unbind nulls the fragment's fields before
   * removing their listeners.
   */
  private View statusRestaurantClickable;

  private View btnBackClickable;

  private View btnMenuClickable;

  /**
   * A missing id or a wrong view type throws, with the quoted description naming the field and any
   * method involved in the error message.
   */
  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    View view;
    target.mMenuListOfDishes = Utils.findRequiredViewAsType(source, R.id.listOfDishes, "field 'mMenuListOfDishes'", PullZoomRecyclerView.class);
    target.mShimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.shimmerFrameLayout, "field 'mShimmerFrameLayout'", ShimmerFrameLayout.class);
    target.mCountDishes = Utils.findRequiredViewAsType(source, R.id.countSelectedItem, "field 'mCountDishes'", TextView.class);
    target.mAllPriceText = Utils.findRequiredViewAsType(source, R.id.allPrice, "field 'mAllPriceText'", TextView.class);
    // One view serves both as the status text field and as the tap target that opens the basket.
    view = Utils.findRequiredView(source, R.id.statusRestaurant, "field 'mStatusRestaurant' and method 'goToBasket'");
    target.mStatusRestaurant = Utils.castView(view, R.id.statusRestaurant, "field 'mStatusRestaurant'", TextView.class);
    statusRestaurantClickable = view;
    // Debounced listeners filter out rapid repeated taps, so a double tap does not run goToBasket
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToBasket();
      }
    });
    target.checkoutView = Utils.findRequiredView(source, R.id.groupCheckout, "field 'checkoutView'");
    target.mFlags = Utils.findRequiredView(source, R.id.flags, "field 'mFlags'");
    target.dishImage = Utils.findRequiredView(source, R.id.dishImage, "field 'dishImage'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.topEmptyView, "field 'mEmptyView'");
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.restaurantLogoHeaderView = Utils.findRequiredViewAsType(source, R.id.restaurantLogoHeaderView, "field 'restaurantLogoHeaderView'", RestaurantLogoHeaderView.class);
    target.menuHeaderView = Utils.findRequiredViewAsType(source, R.id.menuHeaderView, "field 'menuHeaderView'", MenuHeaderView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.svMenu, "field 'mSearchView'", SearchView.class);
    target.mainAppbar = Utils.findRequiredViewAsType(source, R.id.mainAppbar, "field 'mainAppbar'", AppBarLayout.class);
    // The back and menu handlers receive the tapped view, unlike goToBasket, which takes no
    // arguments.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'btnBack' and method 'onClickBack'");
    target.btnBack = view;
    btnBackClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMenu, "field 'btnMenu' and method 'onClickMenu'");
    target.btnMenu = view;
    btnMenuClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenu(v);
      }
    });
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuListOfDishes = null;
    target.mShimmerFrameLayout = null;
    target.mCountDishes = null;
    target.mAllPriceText = null;
    target.mStatusRestaurant = null;
    target.checkoutView = null;
    target.mFlags = null;
    target.dishImage = null;
    target.mEmptyView = null;
    target.collapsingToolbarLayout = null;
    target.restaurantLogoHeaderView = null;
    target.menuHeaderView = null;
    target.mSearchView = null;
    target.mainAppbar = null;
    target.btnBack = null;
    target.btnMenu = null;

    // Listeners are removed through the saved references, since the matching fragment fields were
    // already nulled above.
    statusRestaurantClickable.setOnClickListener(null);
    statusRestaurantClickable = null;
    btnBackClickable.setOnClickListener(null);
    btnBackClickable = null;
    btnMenuClickable.setOnClickListener(null);
    btnMenuClickable = null;
  }
}
