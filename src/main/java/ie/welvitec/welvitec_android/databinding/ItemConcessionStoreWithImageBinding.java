/*
 * Inflates or binds the item_concession_store_with_image layout and exposes its ConstraintLayout
 * root with six views under it: four text views, one image view and a LinearLayout. inflate hands
 * the inflated root to bind, which resolves each view by id in field order and builds the binding
 * only when all six are found. The views are held by reference, so changes made through the fields
 * show on screen.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class ItemConcessionStoreWithImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatImageView;

  @NonNull
  public final AppCompatTextView imgGradientImg;

  @NonNull
  public final AppCompatImageView ivConcessionStore;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final AppCompatTextView tvConcessionStoreDescription;

  @NonNull
  public final AppCompatTextView tvConcessionStoreName;

  private ItemConcessionStoreWithImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatImageView, @NonNull AppCompatTextView imgGradientImg,
      @NonNull AppCompatImageView ivConcessionStore, @NonNull LinearLayout linearLayout,
      @NonNull AppCompatTextView tvConcessionStoreDescription,
      @NonNull AppCompatTextView tvConcessionStoreName) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.imgGradientImg = imgGradientImg;
    this.ivConcessionStore = ivConcessionStore;
    this.linearLayout = linearLayout;
    this.tvConcessionStoreDescription = tvConcessionStoreDescription;
    this.tvConcessionStoreName = tvConcessionStoreName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConcessionStoreWithImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, root layout attributes such as width and height are not turned into
    // LayoutParams until the caller adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConcessionStoreWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_concession_store_with_image, parent, false);
    if (attachToParent) {
      // This is reached only when attachToParent is true. A null parent here throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConcessionStoreWithImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.appCompatImageView;
      // findViewById infers its target type from the variable. A view with this id but of a
      // different class therefore throws ClassCastException instead of taking the missing-view
      // path.
      AppCompatTextView appCompatImageView = rootView.findViewById(id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.img_gradient_img;
      AppCompatTextView imgGradientImg = rootView.findViewById(id);
      if (imgGradientImg == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.ivConcessionStore;
      AppCompatImageView ivConcessionStore = rootView.findViewById(id);
      if (ivConcessionStore == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      // A null here means no view with this id exists anywhere under rootView. findViewById checks
      // rootView itself as well as its descendants.
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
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

      return new ItemConcessionStoreWithImageBinding((ConstraintLayout) rootView,
          appCompatImageView, imgGradientImg, ivConcessionStore, linearLayout,
          tvConcessionStoreDescription, tvConcessionStoreName);
    }
    // id still holds the last id tried, which is the one that was not found, because each break
    // follows the assignment for its own lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
