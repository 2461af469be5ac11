package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

/**
 * Binding for layout_dish_component_action_panel; rootLayout is the root view itself, not a child
 * found by id.
 */
public final class LayoutDishComponentActionPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View flags;

  @NonNull
  public final TextView nextTextView;

  @NonNull
  public final TextView priceTextView;

  /**
   * Always the same object as rootView, exposed under the layout's own name for that view.
   */
  @NonNull
  public final FrameLayout rootLayout;

  private LayoutDishComponentActionPanelBinding(@NonNull FrameLayout rootView, @NonNull View flags,
      @NonNull TextView nextTextView, @NonNull TextView priceTextView,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.flags = flags;
    this.nextTextView = nextTextView;
    this.priceTextView = priceTextView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDishComponentActionPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent leaves the FrameLayout root without layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDishComponentActionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root that bind() casts.
    View root = inflater.inflate(R.layout.layout_dish_component_action_panel, parent, false);
    // attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDishComponentActionPanelBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // flags is typed as plain View, so any view class under that id binds.
      id = R.id.flags;
      View flags = rootView.findViewById(id);
      if (flags == null) {
        break missingId;
      }

      id = R.id.nextTextView;
      TextView nextTextView = rootView.findViewById(id);
      if (nextTextView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = rootView.findViewById(id);
      if (priceTextView == null) {
        break missingId;
      }

      // No lookup: an <include> replaces the root's id with its own, so the root is taken as is.
      FrameLayout rootLayout = (FrameLayout) rootView;

      // The cast requires the layout root to be a FrameLayout.
      return new LayoutDishComponentActionPanelBinding((FrameLayout) rootView, flags, nextTextView,
          priceTextView, rootLayout);
    }
    // Only flags, nextTextView or priceTextView can be named here, since rootLayout needs no
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
