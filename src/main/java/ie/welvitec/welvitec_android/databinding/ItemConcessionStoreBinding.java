/*
 * Inflates or binds the item_concession_store layout and exposes its ConstraintLayout root and
 * three text views as final fields. inflate passes the new view tree to bind, and bind either
 * finds every required view or throws, so a returned binding never holds a null view.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class ItemConcessionStoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatImageView;

  @NonNull
  public final AppCompatTextView tvConcessionStoreDescription;

  @NonNull
  public final AppCompatTextView tvConcessionStoreName;

  private ItemConcessionStoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatImageView,
      @NonNull AppCompatTextView tvConcessionStoreDescription,
      @NonNull AppCompatTextView tvConcessionStoreName) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.tvConcessionStoreDescription = tvConcessionStoreDescription;
    this.tvConcessionStoreName = tvConcessionStoreName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConcessionStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConcessionStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it generate LayoutParams for the root, while attachment is left to
    // addView, so bind receives the inflated root.
    View root = inflater.inflate(R.layout.item_concession_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConcessionStoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are absent only the first one is named
      // in the error, starting with appCompatImageView.
      id = R.id.appCompatImageView;
      AppCompatTextView appCompatImageView = rootView.findViewById(id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.tvConcessionStoreDescription;
      AppCompatTextView tvConcessionStoreDescription = rootView.findViewById(id);
      if (tvConcessionStoreDescription == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.tvConcessionStoreName;
      AppCompatTextView tvConcessionStoreName = rootView.findViewById(id);
      if (tvConcessionStoreName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, for example when
      // bind is given the root of a different layout.
      return new ItemConcessionStoreBinding((ConstraintLayout) rootView, appCompatImageView,
          tvConcessionStoreDescription, tvConcessionStoreName);
    }
    // getResourceName turns the failing id into a name of the form package:id/entry, which is
    // appended to the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
