/*
 * Inflates or binds the item_list_submit_your_order layout, exposing its ConstraintLayout root,
 * one Guideline and one text view. Both inflate overloads end in bind, which resolves the two
 * views by id and throws if either is absent.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class ItemListSubmitYourOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideLineStart;

  @NonNull
  public final TextView yourOrder;

  private ItemListSubmitYourOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideLineStart, @NonNull TextView yourOrder) {
    this.rootView = rootView;
    this.guideLineStart = guideLineStart;
    this.yourOrder = yourOrder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListSubmitYourOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListSubmitYourOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for LayoutParams. If attachToParent is true, parent must be
    // non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_list_submit_your_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListSubmitYourOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.guideLineStart;
      Guideline guideLineStart = rootView.findViewById(id);
      if (guideLineStart == null) {
        break missingId;
      }

      // The id your_order is stored in the field yourOrder. This second lookup runs only after the
      // Guideline was found.
      id = R.id.your_order;
      TextView yourOrder = rootView.findViewById(id);
      if (yourOrder == null) {
        break missingId;
      }

      // After the cast, the root view itself becomes rootView, so getRoot returns the same object
      // that was passed to bind.
      return new ItemListSubmitYourOrderBinding((ConstraintLayout) rootView, guideLineStart,
          yourOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
