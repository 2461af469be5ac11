/*
 * Ties four views of EditDishComponentFragment to its fields: the constructor looks each one up by
 * id in the source view, and unbind sets them back to null. The binding object keeps the fragment
 * as its target until unbind, so one instance can be unbound only once.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ie.welvitec.welvitec_android.R;

/**
 * Binds the Next panel and the option list of EditDishComponentFragment and releases them in
 * unbind.
 */
public class EditDishComponentFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. Null means the fields were already released.
   */
  private EditDishComponentFragment target;

  public EditDishComponentFragment_ViewBinding(EditDishComponentFragment target, View source) {
    this.target = target;

    // Each lookup searches source by id, and the quoted text names the field in any error about
    // that view.
    target.mNextContainer = Utils.findRequiredView(source, R.id.nextContainer, "field 'mNextContainer'");
    target.mFlags = Utils.findRequiredView(source, R.id.flags, "field 'mFlags'");
    target.mNextTextView = Utils.findRequiredViewAsType(source, R.id.nextTextView, "field 'mNextTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EditDishComponentFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextContainer = null;
    target.mFlags = null;
    target.mNextTextView = null;
    target.mRecyclerView = null;
  }
}
