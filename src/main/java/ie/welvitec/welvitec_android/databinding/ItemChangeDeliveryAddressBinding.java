/*
 * Inflates or binds the item_change_delivery_address layout and hands out typed references to its
 * ConstraintLayout root and two text views. Both inflate overloads end in bind, which looks each
 * view up by id once and stores it in a final field, so callers reach the views without searching
 * again. A binding can only be built through these static methods, because the constructor is
 * private.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class ItemChangeDeliveryAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView ivTargetAddressMarker;

  @NonNull
  public final AppCompatTextView tvDeliveryAddress;

  private ItemChangeDeliveryAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView ivTargetAddressMarker,
      @NonNull AppCompatTextView tvDeliveryAddress) {
    this.rootView = rootView;
    this.ivTargetAddressMarker = ivTargetAddressMarker;
    this.tvDeliveryAddress = tvDeliveryAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChangeDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build LayoutParams from the layout's root attributes, so
    // the returned root has none until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChangeDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root itself rather than the
    // parent. Attaching is done by hand below, which needs parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_change_delivery_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChangeDeliveryAddressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = ie.welvitec.fd15176.R.id.ivTargetAddressMarker;
      AppCompatTextView ivTargetAddressMarker = rootView.findViewById(id);
      if (ivTargetAddressMarker == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.tvDeliveryAddress;
      AppCompatTextView tvDeliveryAddress = rootView.findViewById(id);
      if (tvDeliveryAddress == null) {
        break missingId;
      }

      return new ItemChangeDeliveryAddressBinding((ConstraintLayout) rootView,
          ivTargetAddressMarker, tvDeliveryAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
