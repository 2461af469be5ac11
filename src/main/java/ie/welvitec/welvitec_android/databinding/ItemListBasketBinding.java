/*
 * Inflates or binds the item_list_basket layout and exposes its RelativeLayout root with seven
 * views under it: five text views, a LinearLayout and a nested RelativeLayout. inflate creates the
 * tree, and bind resolves each view by id, stopping at the first one absent and reporting it
 * through an exception. The binding keeps the same view objects found in the tree, so updating a
 * field's text or visibility updates the shown row.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class ItemListBasketBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, which narrows the ViewBinding return
   * type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView countDish;

  @NonNull
  public final AppCompatTextView deleteDish;

  @NonNull
  public final AppCompatTextView dishName;

  @NonNull
  public final LinearLayout optionElementsContainer;

  @NonNull
  public final AppCompatTextView priceUpdatedMessage;

  @NonNull
  public final RelativeLayout slideLayout;

  @NonNull
  public final AppCompatTextView valuePrice;

  private ItemListBasketBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView countDish, @NonNull AppCompatTextView deleteDish,
      @NonNull AppCompatTextView dishName, @NonNull LinearLayout optionElementsContainer,
      @NonNull AppCompatTextView priceUpdatedMessage, @NonNull RelativeLayout slideLayout,
      @NonNull AppCompatTextView valuePrice) {
    this.rootView = rootView;
    this.countDish = countDish;
    this.deleteDish = deleteDish;
    this.dishName = dishName;
    this.optionElementsContainer = optionElementsContainer;
    this.priceUpdatedMessage = priceUpdatedMessage;
    this.slideLayout = slideLayout;
    this.valuePrice = valuePrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListBasketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent lets it supply LayoutParams for the root. Attaching is left to
    // addView below, so the inflated root, not parent, is returned.
    View root = inflater.inflate(R.layout.item_list_basket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListBasketBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.countDish;
      AppCompatTextView countDish = rootView.findViewById(id);
      if (countDish == null) {
        break missingId;
      }

      id = R.id.deleteDish;
      AppCompatTextView deleteDish = rootView.findViewById(id);
      if (deleteDish == null) {
        break missingId;
      }

      id = R.id.dishName;
      AppCompatTextView dishName = rootView.findViewById(id);
      if (dishName == null) {
        break missingId;
      }

      id = R.id.optionElementsContainer;
      // The container is typed as LinearLayout, so a view of any other class under this id fails
      // the assignment with ClassCastException.
      LinearLayout optionElementsContainer = rootView.findViewById(id);
      if (optionElementsContainer == null) {
        break missingId;
      }

      id = R.id.priceUpdatedMessage;
      AppCompatTextView priceUpdatedMessage = rootView.findViewById(id);
      if (priceUpdatedMessage == null) {
        break missingId;
      }

      id = R.id.slide_layout;
      RelativeLayout slideLayout = rootView.findViewById(id);
      if (slideLayout == null) {
        break missingId;
      }

      id = R.id.valuePrice;
      AppCompatTextView valuePrice = rootView.findViewById(id);
      if (valuePrice == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. Five of them share the AppCompatTextView type,
      // so a swap here would still compile but store the wrong view in a field.
      return new ItemListBasketBinding((RelativeLayout) rootView, countDish, deleteDish, dishName,
          optionElementsContainer, priceUpdatedMessage, slideLayout, valuePrice);
    }
    // Only the first missing id is named. Restoring that view may reveal the next missing one on
    // the following run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
