/*
 * Binds the pre_order_item_slot layout, a ConstraintLayout root holding a tick icon and a slot
 * text. inflate creates the view and defers to bind, which requires both children and throws
 * naming the first one absent.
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

public final class PreOrderItemSlotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconTick;

  @NonNull
  public final TextView preOrderSlot;

  /**
   * Private, so instances come only from bind after both lookups succeed.
   */
  private PreOrderItemSlotBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconTick, @NonNull TextView preOrderSlot) {
    this.rootView = rootView;
    this.iconTick = iconTick;
    this.preOrderSlot = preOrderSlot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreOrderItemSlotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreOrderItemSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the explicit addView attaches before bind and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pre_order_item_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreOrderItemSlotBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Ids come from the ie.welvitec.fd15176 R class, not the module R used for the layout.
      id = ie.welvitec.fd15176.R.id.iconTick;
      ImageView iconTick = rootView.findViewById(id);
      if (iconTick == null) {
        break missingId;
      }

      // Reached only when iconTick was found, so a message naming preOrderSlot means the icon
      // lookup succeeded.
      id = ie.welvitec.fd15176.R.id.preOrderSlot;
      TextView preOrderSlot = rootView.findViewById(id);
      if (preOrderSlot == null) {
        break missingId;
      }

      // Cast to ConstraintLayout, matching getRoot; a root of another type throws
      // ClassCastException.
      return new PreOrderItemSlotBinding((ConstraintLayout) rootView, iconTick, preOrderSlot);
    }
    // id holds whichever of the two lookups failed; getResourceName turns it into a full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
