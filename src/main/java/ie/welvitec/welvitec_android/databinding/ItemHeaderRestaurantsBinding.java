/*
 * Inflates or binds the item_header_restaurants layout and exposes its LinearLayout root with a
 * RelativeLayout, a TextView and a LinearLayout inside it. bind finds all three by id before
 * constructing the binding. The two inflate overloads only create the view tree and pass it on.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class ItemHeaderRestaurantsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout emptyView;

  @NonNull
  public final TextView errorRestaurantText;

  @NonNull
  public final LinearLayout groupErrorText;

  private ItemHeaderRestaurantsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout emptyView, @NonNull TextView errorRestaurantText,
      @NonNull LinearLayout groupErrorText) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.errorRestaurantText = errorRestaurantText;
    this.groupErrorText = groupErrorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderRestaurantsBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflate(inflater, null, false): the result is detached, and its root
    // carries no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderRestaurantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_header_restaurants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderRestaurantsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The three lookups do not depend on each other. Their order only decides which id is
      // reported when more than one view is missing.
      id = R.id.emptyView;
      RelativeLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.errorRestaurantText;
      TextView errorRestaurantText = rootView.findViewById(id);
      if (errorRestaurantText == null) {
        break missingId;
      }

      id = R.id.groupErrorText;
      LinearLayout groupErrorText = rootView.findViewById(id);
      if (groupErrorText == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so binding a view whose root is another ViewGroup type
      // fails with ClassCastException.
      return new ItemHeaderRestaurantsBinding((LinearLayout) rootView, emptyView,
          errorRestaurantText, groupErrorText);
    }
    // If the id is unknown to these resources, getResourceName throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
