/*
 * Binds the fragment_order layout, a LinearLayout root with a single required ListView, to a typed
 * field. inflate creates the tree and passes it to bind. bind looks up that one id and throws a
 * NullPointerException naming it if the view is absent.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class FragmentOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listDataOrder;

  private FragmentOrderBinding(@NonNull LinearLayout rootView, @NonNull ListView listDataOrder) {
    this.rootView = rootView;
    this.listDataOrder = listDataOrder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, the root is added through addView
    // on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any inflated tree whose root is a LinearLayout and which holds a ListView under
   * listDataOrder at any depth.
   */
  @NonNull
  public static FragmentOrderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.listDataOrder;
      ListView listDataOrder = rootView.findViewById(id);
      if (listDataOrder == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the tree's root is some other layout class.
      return new FragmentOrderBinding((LinearLayout) rootView, listDataOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
