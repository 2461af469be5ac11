/*
 * Binds the item_basket_notes_for_chef layout. inflate creates the view tree and hands its root to
 * bind. bind looks up chefNoteLayout and then notesForChef, and builds the binding only when it
 * finds both; otherwise it throws with the resource name of the first missing id. getRoot returns
 * the root for the caller to place.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

/**
 * Binding for item_basket_notes_for_chef with a LinearLayout root and two required children.
 */
public final class ItemBasketNotesForChefBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chefNoteLayout;

  @NonNull
  public final EditText notesForChef;

  private ItemBasketNotesForChefBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chefNoteLayout, @NonNull EditText notesForChef) {
    this.rootView = rootView;
    this.chefNoteLayout = chefNoteLayout;
    this.notesForChef = notesForChef;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBasketNotesForChefBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBasketNotesForChefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and the parent is null, addView throws.
    View root = inflater.inflate(R.layout.item_basket_notes_for_chef, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBasketNotesForChefBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // chefNoteLayout is checked first, so when both views are absent the error names it.
      id = R.id.chefNoteLayout;
      TextView chefNoteLayout = rootView.findViewById(id);
      if (chefNoteLayout == null) {
        break missingId;
      }

      id = R.id.notesForChef;
      // Assigned as EditText, so a view of another class under this id throws ClassCastException.
      EditText notesForChef = rootView.findViewById(id);
      if (notesForChef == null) {
        break missingId;
      }

      // The root is cast here, so the layout must have a LinearLayout root.
      return new ItemBasketNotesForChefBinding((LinearLayout) rootView, chefNoteLayout,
          notesForChef);
    }
    // Reached only through a break, when id still holds the id of the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
