/*
 * The constructor finds the order ListView by id in the given source view and stores it in the
 * fragment's mList field. unbind nulls both that field and the stored fragment, so a second unbind
 * throws IllegalStateException.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ie.welvitec.welvitec_android.R;

/**
 * Binds the order list of OrderFragment and releases it in unbind.
 */
public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  public OrderFragment_ViewBinding(OrderFragment target, View source) {
    this.target = target;

    // The lookup fails when the id is missing from the source view or the view is not a ListView.
    target.mList = Utils.findRequiredViewAsType(source, R.id.listDataOrder, "field 'mList'", ListView.class);
  }

  @Override
  public void unbind() {
    OrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
  }
}
