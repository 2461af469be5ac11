/*
 * Binds the fragment_pick_restaurant_type layout, whose root is a ConstraintLayout, to five
 * child-view fields. inflate builds the tree and hands it to bind. bind looks up four ids, throws
 * a NullPointerException naming the first one missing, and otherwise constructs the binding.
 * clContainer is the root itself rather than a separate child, so it and getRoot() refer to the
 * same object.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class FragmentPickRestaurantTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnChangeAddress;

  @NonNull
  public final AppCompatButton btnCollect;

  @NonNull
  public final AppCompatButton btnDeliver;

  /**
   * Holds the same object as rootView, because bind assigns the root to it instead of looking up a
   * child.
   */
  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final LinearLayout llOrContainer;

  private FragmentPickRestaurantTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnChangeAddress, @NonNull AppCompatButton btnCollect,
      @NonNull AppCompatButton btnDeliver, @NonNull ConstraintLayout clContainer,
      @NonNull LinearLayout llOrContainer) {
    this.rootView = rootView;
    this.btnChangeAddress = btnChangeAddress;
    this.btnCollect = btnCollect;
    this.btnDeliver = btnDeliver;
    this.clContainer = clContainer;
    this.llOrContainer = llOrContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickRestaurantTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickRestaurantTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; with attachToParent true, the root is added by addView, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pick_restaurant_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickRestaurantTypeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // This and the other ids in this method come from the R class of package
      // ie.welvitec.fd15176, not this package's R, so that class must define each id used by the
      // layout.
      id = ie.welvitec.fd15176.R.id.btnChangeAddress;
      AppCompatTextView btnChangeAddress = rootView.findViewById(id);
      if (btnChangeAddress == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.btnCollect;
      AppCompatButton btnCollect = rootView.findViewById(id);
      if (btnCollect == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.btnDeliver;
      AppCompatButton btnDeliver = rootView.findViewById(id);
      if (btnDeliver == null) {
        break missingId;
      }

      // No lookup is done for clContainer: the root is cast directly, so a root that is not a
      // ConstraintLayout throws ClassCastException at this point, before llOrContainer is checked.
      ConstraintLayout clContainer = (ConstraintLayout) rootView;

      id = ie.welvitec.fd15176.R.id.llOrContainer;
      LinearLayout llOrContainer = rootView.findViewById(id);
      if (llOrContainer == null) {
        break missingId;
      }

      // Runs only after all four lookups succeed; rootView and clContainer receive the same
      // object.
      return new FragmentPickRestaurantTypeBinding((ConstraintLayout) rootView, btnChangeAddress,
          btnCollect, btnDeliver, clContainer, llOrContainer);
    }
    // Reports only the first missing id, for example btnCollect if both it and btnDeliver are
    // absent, since lookup stops there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
