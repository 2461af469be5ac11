/*
 * Connects TypeContactFragment to its layout: it finds the contactPhone and contactForm views
 * under the source view, stores the phone view in the fragment's mPhoneButton, and sends their
 * clicks to phoneUs and sendEmail. It keeps both views, so unbind can remove the listeners and
 * clear the references.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ie.welvitec.welvitec_android.R;

public class TypeContactFragment_ViewBinding implements Unbinder {
  private TypeContactFragment target;

  private View view7f0a016b;

  private View view7f0a016a;

  public TypeContactFragment_ViewBinding(final TypeContactFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description names the field and method in
    // that error message.
    view = Utils.findRequiredView(source, R.id.contactPhone, "field 'mPhoneButton' and method 'phoneUs'");
    target.mPhoneButton = view;
    view7f0a016b = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.contactForm, "method 'sendEmail'");
    view7f0a016a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendEmail();
      }
    });
  }

  @Override
  public void unbind() {
    TypeContactFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneButton = null;

    // Removing the listeners means these views no longer hold the listener objects that reference
    // the fragment.
    view7f0a016b.setOnClickListener(null);
    view7f0a016b = null;
    view7f0a016a.setOnClickListener(null);
    view7f0a016a = null;
  }
}
