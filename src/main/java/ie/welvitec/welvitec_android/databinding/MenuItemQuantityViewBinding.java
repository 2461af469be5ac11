/*
 * Binds the menu_item_quantity_view layout, a ConstraintLayout root holding a decrease icon, an
 * increase icon and a quantity text. The inflate overloads create the view and pass it to bind,
 * which requires all three children and builds the binding only when each is found.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class MenuItemQuantityViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView decreaseQuantityIcon;

  @NonNull
  public final ImageView increaseQuantityIcon;

  @NonNull
  public final TextView quantity;

  private MenuItemQuantityViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView decreaseQuantityIcon, @NonNull ImageView increaseQuantityIcon,
      @NonNull TextView quantity) {
    this.rootView = rootView;
    this.decreaseQuantityIcon = decreaseQuantityIcon;
    this.increaseQuantityIcon = increaseQuantityIcon;
    this.quantity = quantity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemQuantityViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemQuantityViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens in the explicit addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.menu_item_quantity_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemQuantityViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.decreaseQuantityIcon;
      ImageView decreaseQuantityIcon = rootView.findViewById(id);
      if (decreaseQuantityIcon == null) {
        break missingId;
      }

      id = R.id.increaseQuantityIcon;
      ImageView increaseQuantityIcon = rootView.findViewById(id);
      if (increaseQuantityIcon == null) {
        break missingId;
      }

      // Checked last, so when all three children are absent the exception names
      // decreaseQuantityIcon, the first one looked up.
      id = R.id.quantity;
      TextView quantity = rootView.findViewById(id);
      if (quantity == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type throws ClassCastException
      // instead of the missing-view error.
      return new MenuItemQuantityViewBinding((ConstraintLayout) rootView, decreaseQuantityIcon,
          increaseQuantityIcon, quantity);
    }
    // getResourceName throws Resources.NotFoundException for an id unknown to these resources,
    // which would replace the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
