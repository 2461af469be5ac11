/*
 * Assigns HeaderHolder's order date and address text views from the root view and clears them in
 * unbind; each binding allows exactly one unbind.
 */
package ie.welvitec.welvitec_android.holder.order;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ie.welvitec.welvitec_android.R;

/**
 * Binds HeaderHolder's views from the inflated order_list_header and releases them in unbind.
 */
public class HeaderHolder_ViewBinding implements Unbinder {
  private HeaderHolder target;

  public HeaderHolder_ViewBinding(HeaderHolder target, View source) {
    this.target = target;

    target.mDateOrder = Utils.findRequiredViewAsType(source, R.id.dateOrder, "field 'mDateOrder'", TextView.class);
    target.mAddressOrder = Utils.findRequiredViewAsType(source, R.id.addressOrdred, "field 'mAddressOrder'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderHolder target = this.target;
    // Calling unbind again throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateOrder = null;
    target.mAddressOrder = null;
  }
}
