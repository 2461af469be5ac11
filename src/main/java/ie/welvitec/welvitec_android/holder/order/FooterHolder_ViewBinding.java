/*
 * Assigns FooterHolder's reorder button, total price text, rating radio group and card name views
 * from the given root view, and sets them back to null in unbind. Each lookup is required, so a
 * missing id or a view of the wrong type fails at construction.
 */
package ie.welvitec.welvitec_android.holder.order;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ie.welvitec.welvitec_android.R;

/**
 * Binds FooterHolder's views from the inflated order_list_footer and releases them in unbind.
 */
public class FooterHolder_ViewBinding implements Unbinder {
  private FooterHolder target;

  public FooterHolder_ViewBinding(FooterHolder target, View source) {
    this.target = target;

    target.mButtonReorder = Utils.findRequiredViewAsType(source, R.id.reorder, "field 'mButtonReorder'", Button.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.totalPrice, "field 'totalPrice'", TextView.class);
    target.mRadioGroupSmile = Utils.findRequiredViewAsType(source, R.id.radioGroupSmile, "field 'mRadioGroupSmile'", RadioGroup.class);
    target.mCardName = Utils.findRequiredViewAsType(source, R.id.cardName, "field 'mCardName'", TextView.class);
  }

  @Override
  public void unbind() {
    FooterHolder target = this.target;
    // A second unbind throws; the target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonReorder = null;
    target.totalPrice = null;
    target.mRadioGroupSmile = null;
    target.mCardName = null;
  }
}
