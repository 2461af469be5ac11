/*
 * Wraps a layout whose only view is its root button, so the binding holds nothing but that root.
 * inflate creates the view and passes it to bind, which checks it for null and casts it. getRoot
 * returns the root typed as AppCompatButton.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

/**
 * Binding for item_basket_add_voucher_button, whose root is the button itself.
 */
public final class ItemBasketAddVoucherButtonBinding implements ViewBinding {
  @NonNull
  private final AppCompatButton rootView;

  private ItemBasketAddVoucherButtonBinding(@NonNull AppCompatButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBasketAddVoucherButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBasketAddVoucherButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and the parent is null, the addView call below throws.
    View root = inflater.inflate(R.layout.item_basket_add_voucher_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBasketAddVoucherButtonBinding bind(@NonNull View rootView) {
    // The layout holds no views with ids; the root itself is the whole binding.
    if (rootView == null) {
      // @NonNull is not enforced at run time, so a null root is caught here and reported by name.
      throw new NullPointerException("rootView");
    }
    // A root of any other class throws ClassCastException.
    return new ItemBasketAddVoucherButtonBinding((AppCompatButton) rootView);
  }
}
