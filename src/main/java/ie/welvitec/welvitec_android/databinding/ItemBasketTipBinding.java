/*
 * Holds typed references to the views of the basket's tip row, so callers reach them without
 * searching the layout again. Either inflate overload inflates the layout unattached, adds it to
 * the parent only when asked, then passes the root to bind. bind looks up the seven required views
 * one by one and builds the binding only if every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first missing id. The layout's root must be a LinearLayout,
 * because bind casts it to one.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import ie.welvitec.welvitec_android.R;

/**
 * Binding for item_basket_tip; the four percentage buttons sit inside toggleButtonGroup.
 */
public final class ItemBasketTipBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton option0percent;

  @NonNull
  public final MaterialButton option10percent;

  @NonNull
  public final MaterialButton option15percent;

  @NonNull
  public final MaterialButton option20percent;

  @NonNull
  public final MaterialButton optionCustomAmount;

  @NonNull
  public final TextView tipPrice;

  @NonNull
  public final MaterialButtonToggleGroup toggleButtonGroup;

  /**
   * Only bind calls this, and only after all seven lookups returned non-null, so none of the
   * public fields is ever null.
   */
  private ItemBasketTipBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton option0percent, @NonNull MaterialButton option10percent,
      @NonNull MaterialButton option15percent, @NonNull MaterialButton option20percent,
      @NonNull MaterialButton optionCustomAmount, @NonNull TextView tipPrice,
      @NonNull MaterialButtonToggleGroup toggleButtonGroup) {
    this.rootView = rootView;
    this.option0percent = option0percent;
    this.option10percent = option10percent;
    this.option15percent = option15percent;
    this.option20percent = option20percent;
    this.optionCustomAmount = optionCustomAmount;
    this.tipPrice = tipPrice;
    this.toggleButtonGroup = toggleButtonGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBasketTipBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to apply to, so the caller must
    // supply layout params when adding it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBasketTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the returned view is the layout's own root rather than
    // the parent, while a non-null parent still supplies its layout params; attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.item_basket_tip, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBasketTipBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in field order, so when several views are missing the error names the earliest,
    // e.g. option0percent before tipPrice.
    missingId: {
      id = R.id.option0percent;
      MaterialButton option0percent = rootView.findViewById(id);
      if (option0percent == null) {
        break missingId;
      }

      id = R.id.option10percent;
      MaterialButton option10percent = rootView.findViewById(id);
      if (option10percent == null) {
        break missingId;
      }

      id = R.id.option15percent;
      MaterialButton option15percent = rootView.findViewById(id);
      if (option15percent == null) {
        break missingId;
      }

      id = R.id.option20percent;
      MaterialButton option20percent = rootView.findViewById(id);
      if (option20percent == null) {
        break missingId;
      }

      id = R.id.optionCustomAmount;
      MaterialButton optionCustomAmount = rootView.findViewById(id);
      if (optionCustomAmount == null) {
        break missingId;
      }

      id = R.id.tipPrice;
      TextView tipPrice = rootView.findViewById(id);
      if (tipPrice == null) {
        break missingId;
      }

      id = R.id.toggleButtonGroup;
      MaterialButtonToggleGroup toggleButtonGroup = rootView.findViewById(id);
      if (toggleButtonGroup == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ItemBasketTipBinding((LinearLayout) rootView, option0percent, option10percent,
          option15percent, option20percent, optionCustomAmount, tipPrice, toggleButtonGroup);
    }
    // Reached only through a break, so id holds the lookup that failed; e.g. if the five buttons
    // are found but tipPrice is not, id is R.id.tipPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
