/*
 * Wraps the item_menu_search layout so callers reach its search button and message text through
 * typed fields rather than repeated lookups. Both inflate overloads end in bind, which looks up
 * each child once in a fixed order, stops at the first absent one, and otherwise hands all views
 * to the private constructor; getRoot returns the same LinearLayout that bind received.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class ItemMenuSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnSearch;

  @NonNull
  public final AppCompatTextView tvMenuMessage;

  private ItemMenuSearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnSearch,
      @NonNull AppCompatTextView tvMenuMessage) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.tvMenuMessage = tvMenuMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMenuSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while attachToRoot stays
    // false so the addView below does the attaching; that call needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_menu_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuSearchBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ie.welvitec.fd15176.R.id.btnSearch;
      LinearLayout btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.tvMenuMessage;
      AppCompatTextView tvMenuMessage = rootView.findViewById(id);
      if (tvMenuMessage == null) {
        break missingId;
      }

      // The root is cast, so a root that is not a LinearLayout throws ClassCastException rather
      // than the missing-view error below.
      return new ItemMenuSearchBinding((LinearLayout) rootView, btnSearch, tvMenuMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
