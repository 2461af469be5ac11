/*
 * Holds direct references to the views of the fragment_menu layout, whose root is a
 * RelativeLayout, so callers reach seventeen child views as fields instead of repeating lookups.
 * Both inflate overloads build the view tree and pass it to bind. bind looks up every required id
 * beneath the root in a fixed order and only then calls the private constructor. If any lookup
 * returns null, bind stops at that view and throws a NullPointerException naming its resource, so
 * any instance that exists has every field set. Each call to inflate or bind returns a new,
 * independent instance.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.fragment.menu.menu.adapter.PullZoomRecyclerView;
import ie.welvitec.welvitec_android.view.MenuHeaderView;
import ie.welvitec.welvitec_android.view.RestaurantLogoHeaderView;

public final class FragmentMenuBinding implements ViewBinding {
  /**
   * The bound tree's root, kept private and exposed only through getRoot, which narrows the return
   * type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView allPrice;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatTextView countSelectedItem;

  @NonNull
  public final AppCompatImageView dishImage;

  /**
   * flags and topEmptyView are typed as plain View, so bind accepts any view class under those ids
   * and callers get only View methods without a cast.
   */
  @NonNull
  public final View flags;

  @NonNull
  public final RelativeLayout groupCheckout;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivMenu;

  /**
   * findViewById's generic result is cast on assignment in bind, so the view under this id must be
   * a PullZoomRecyclerView or a subclass, else binding throws ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public final PullZoomRecyclerView listOfDishes;

  @NonNull
  public final AppBarLayout mainAppbar;

  @NonNull
  public final MenuHeaderView menuHeaderView;

  @NonNull
  public final RestaurantLogoHeaderView restaurantLogoHeaderView;

  @NonNull
  public final ShimmerFrameLayout shimmerFrameLayout;

  @NonNull
  public final AppCompatTextView statusRestaurant;

  @NonNull
  public final SearchView svMenu;

  @NonNull
  public final View topEmptyView;

  /**
   * Private so that bind is the only way to get an instance, which ensures every argument has
   * already passed a null check.
   */
  private FragmentMenuBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatTextView allPrice,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull AppCompatTextView countSelectedItem,
      @NonNull AppCompatImageView dishImage, @NonNull View flags,
      @NonNull RelativeLayout groupCheckout, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivMenu, @NonNull PullZoomRecyclerView listOfDishes,
      @NonNull AppBarLayout mainAppbar, @NonNull MenuHeaderView menuHeaderView,
      @NonNull RestaurantLogoHeaderView restaurantLogoHeaderView,
      @NonNull ShimmerFrameLayout shimmerFrameLayout, @NonNull AppCompatTextView statusRestaurant,
      @NonNull SearchView svMenu, @NonNull View topEmptyView) {
    this.rootView = rootView;
    this.allPrice = allPrice;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.countSelectedItem = countSelectedItem;
    this.dishImage = dishImage;
    this.flags = flags;
    this.groupCheckout = groupCheckout;
    this.ivBack = ivBack;
    this.ivMenu = ivMenu;
    this.listOfDishes = listOfDishes;
    this.mainAppbar = mainAppbar;
    this.menuHeaderView = menuHeaderView;
    this.restaurantLogoHeaderView = restaurantLogoHeaderView;
    this.shimmerFrameLayout = shimmerFrameLayout;
    this.statusRestaurant = statusRestaurant;
    this.svMenu = svMenu;
    this.topEmptyView = topEmptyView;
  }

  /**
   * Returns the same root object on every call, the view the caller places on screen or returns as
   * the fragment's content.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a parent and is not attached, so the
   * caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a given parent only supplies layout params for
    // the root, and attaching is done below so the root is added once.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    // Passing true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree, not only one from inflate, as long as rootView is a
   * RelativeLayout and each required id exists at any depth beneath it.
   */
  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.allPrice;
      AppCompatTextView allPrice = rootView.findViewById(id);
      if (allPrice == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.countSelectedItem;
      AppCompatTextView countSelectedItem = rootView.findViewById(id);
      if (countSelectedItem == null) {
        break missingId;
      }

      id = R.id.dishImage;
      AppCompatImageView dishImage = rootView.findViewById(id);
      if (dishImage == null) {
        break missingId;
      }

      id = R.id.flags;
      View flags = rootView.findViewById(id);
      if (flags == null) {
        break missingId;
      }

      id = R.id.groupCheckout;
      RelativeLayout groupCheckout = rootView.findViewById(id);
      if (groupCheckout == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      AppCompatImageView ivMenu = rootView.findViewById(id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.listOfDishes;
      PullZoomRecyclerView listOfDishes = rootView.findViewById(id);
      if (listOfDishes == null) {
        break missingId;
      }

      id = R.id.mainAppbar;
      AppBarLayout mainAppbar = rootView.findViewById(id);
      if (mainAppbar == null) {
        break missingId;
      }

      id = R.id.menuHeaderView;
      MenuHeaderView menuHeaderView = rootView.findViewById(id);
      if (menuHeaderView == null) {
        break missingId;
      }

      id = R.id.restaurantLogoHeaderView;
      RestaurantLogoHeaderView restaurantLogoHeaderView = rootView.findViewById(id);
      if (restaurantLogoHeaderView == null) {
        break missingId;
      }

      id = R.id.shimmerFrameLayout;
      ShimmerFrameLayout shimmerFrameLayout = rootView.findViewById(id);
      if (shimmerFrameLayout == null) {
        break missingId;
      }

      id = R.id.statusRestaurant;
      AppCompatTextView statusRestaurant = rootView.findViewById(id);
      if (statusRestaurant == null) {
        break missingId;
      }

      id = R.id.svMenu;
      SearchView svMenu = rootView.findViewById(id);
      if (svMenu == null) {
        break missingId;
      }

      id = R.id.topEmptyView;
      View topEmptyView = rootView.findViewById(id);
      if (topEmptyView == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the cast throws ClassCastException if the
      // bound tree's root is not a RelativeLayout.
      return new FragmentMenuBinding((RelativeLayout) rootView, allPrice, collapsingToolbarLayout,
          coordinatorLayout, countSelectedItem, dishImage, flags, groupCheckout, ivBack, ivMenu,
          listOfDishes, mainAppbar, menuHeaderView, restaurantLogoHeaderView, shimmerFrameLayout,
          statusRestaurant, svMenu, topEmptyView);
    }
    // Converts the numeric id of the first missing view into its full name in package:type/entry
    // form. For example, if allPrice is absent the message names that id and no later ids are
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
