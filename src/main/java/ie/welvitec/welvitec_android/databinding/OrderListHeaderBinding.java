/*
 * Binds the order_list_header layout, a LinearLayout root with address and date texts, a plain
 * view and an image. inflate hands the new view to bind, which needs all four children and
 * constructs the binding only when each is present.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class OrderListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields share the exact spelling of the ids bind looks up, addressOrdred and emptyVeiw
   * included, so renaming an id in the layout means updating the matching R.id reference in bind
   * too.
   */
  @NonNull
  public final TextView addressOrdred;

  @NonNull
  public final TextView dateOrder;

  @NonNull
  public final View emptyVeiw;

  @NonNull
  public final ImageView icDishOrder;

  private OrderListHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView addressOrdred,
      @NonNull TextView dateOrder, @NonNull View emptyVeiw, @NonNull ImageView icDishOrder) {
    this.rootView = rootView;
    this.addressOrdred = addressOrdred;
    this.dateOrder = dateOrder;
    this.emptyVeiw = emptyVeiw;
    this.icDishOrder = icDishOrder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent provides layout params only; when attachToParent is true the view is added before
    // bind, so a bind failure leaves it attached.
    View root = inflater.inflate(R.layout.order_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderListHeaderBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.addressOrdred;
      TextView addressOrdred = rootView.findViewById(id);
      if (addressOrdred == null) {
        break missingId;
      }

      id = R.id.dateOrder;
      TextView dateOrder = rootView.findViewById(id);
      if (dateOrder == null) {
        break missingId;
      }

      id = R.id.emptyVeiw;
      View emptyVeiw = rootView.findViewById(id);
      if (emptyVeiw == null) {
        break missingId;
      }

      id = R.id.icDishOrder;
      // Last check, so icDishOrder is reported only when the other three were all found.
      ImageView icDishOrder = rootView.findViewById(id);
      if (icDishOrder == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException here.
      return new OrderListHeaderBinding((LinearLayout) rootView, addressOrdred, dateOrder,
          emptyVeiw, icDishOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
