package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

/**
 * Binding for fragment_dish_components; nextContainer is the binding of the included action panel.
 */
public final class FragmentDishComponentsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding, not a plain view: the included layout's own views are reached through it.
   */
  @NonNull
  public final LayoutDishComponentActionPanelBinding nextContainer;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so only bind() builds it, after both lookups succeed.
   */
  private FragmentDishComponentsBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutDishComponentActionPanelBinding nextContainer,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.nextContainer = nextContainer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDishComponentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDishComponentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root that bind() casts.
    View root = inflater.inflate(R.layout.fragment_dish_components, parent, false);
    // attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks nextContainer before recyclerView. The first one missing is named in the thrown
   * NullPointerException.
   */
  @NonNull
  public static FragmentDishComponentsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The <include> carries this id, so the view found is the root of the included layout.
      id = R.id.nextContainer;
      View nextContainer = rootView.findViewById(id);
      if (nextContainer == null) {
        break missingId;
      }
      // nextContainer is passed as the root of the included layout, so that layout's views are
      // searched under it only.
      LayoutDishComponentActionPanelBinding binding_nextContainer =
          LayoutDishComponentActionPanelBinding.bind(nextContainer);

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new FragmentDishComponentsBinding((FrameLayout) rootView, binding_nextContainer,
          recyclerView);
    }
    // Reached only through a break, with id still naming the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
