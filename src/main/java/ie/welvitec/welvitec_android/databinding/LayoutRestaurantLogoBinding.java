/*
 * Binds the restaurant logo layout, a FrameLayout root holding a background image, a nested
 * FrameLayout group with a text view, and a plain header background view. inflate produces the
 * view and defers to bind, which checks the four children in order and builds the binding only
 * when all of them are found.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class LayoutRestaurantLogoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView backgroundRestaurant;

  @NonNull
  public final FrameLayout groupWhenOpen;

  /**
   * Typed as plain View, so any view class under this id satisfies bind; each binding searches
   * only its own root, so this field and the header binding's field of the same name point at
   * views within their own layouts.
   */
  @NonNull
  public final View headerBackground;

  @NonNull
  public final AppCompatTextView whenOpenText;

  private LayoutRestaurantLogoBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView backgroundRestaurant, @NonNull FrameLayout groupWhenOpen,
      @NonNull View headerBackground, @NonNull AppCompatTextView whenOpenText) {
    this.rootView = rootView;
    this.backgroundRestaurant = backgroundRestaurant;
    this.groupWhenOpen = groupWhenOpen;
    this.headerBackground = headerBackground;
    this.whenOpenText = whenOpenText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRestaurantLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRestaurantLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent before bind runs, so if bind throws, the view stays attached
    // without a binding.
    View root = inflater.inflate(R.layout.layout_restaurant_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRestaurantLogoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.backgroundRestaurant;
      AppCompatImageView backgroundRestaurant = rootView.findViewById(id);
      if (backgroundRestaurant == null) {
        break missingId;
      }

      id = R.id.groupWhenOpen;
      FrameLayout groupWhenOpen = rootView.findViewById(id);
      if (groupWhenOpen == null) {
        break missingId;
      }

      // This id comes from the ie.welvitec.fd15176 R class while the other three come from this
      // module's R, so headerBackground resolves through a different resource class than its
      // siblings.
      id = ie.welvitec.fd15176.R.id.headerBackground;
      View headerBackground = rootView.findViewById(id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.whenOpenText;
      AppCompatTextView whenOpenText = rootView.findViewById(id);
      if (whenOpenText == null) {
        break missingId;
      }

      // The cast matches getRoot's FrameLayout return type; a root of any other type throws
      // ClassCastException here.
      return new LayoutRestaurantLogoBinding((FrameLayout) rootView, backgroundRestaurant,
          groupWhenOpen, headerBackground, whenOpenText);
    }
    // For example, if only whenOpenText is absent, id holds R.id.whenOpenText when control reaches
    // this line, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
