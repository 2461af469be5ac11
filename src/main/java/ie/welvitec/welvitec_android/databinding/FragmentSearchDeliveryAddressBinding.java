/*
 * Binds the fragment_search_delivery_address layout, whose root is a ConstraintLayout, to five
 * typed child views for address search. inflate creates the tree and delegates to bind. bind
 * checks each id in declaration order and builds the binding only if all of them are found.
 * Otherwise it throws a NullPointerException naming the first missing view.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class FragmentSearchDeliveryAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnAddAddressManually;

  @NonNull
  public final AppCompatTextView btnCancelSearch;

  @NonNull
  public final RecyclerView rvAddressList;

  /**
   * Typed as AppCompatEditText, so the view under this id must be an edit text or a subclass of
   * it; any other view class fails the cast when bind assigns it.
   */
  @NonNull
  public final AppCompatEditText svDeliveryAddress;

  @NonNull
  public final AppCompatTextView tvNoSearchResult;

  private FragmentSearchDeliveryAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnAddAddressManually,
      @NonNull AppCompatTextView btnCancelSearch, @NonNull RecyclerView rvAddressList,
      @NonNull AppCompatEditText svDeliveryAddress, @NonNull AppCompatTextView tvNoSearchResult) {
    this.rootView = rootView;
    this.btnAddAddressManually = btnAddAddressManually;
    this.btnCancelSearch = btnCancelSearch;
    this.rvAddressList = rvAddressList;
    this.svDeliveryAddress = svDeliveryAddress;
    this.tvNoSearchResult = tvNoSearchResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches by itself; passing attachToParent true makes addView run on
    // parent, so parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_search_delivery_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere, as long as its root is a ConstraintLayout and it contains
   * all five ids at any depth.
   */
  @NonNull
  public static FragmentSearchDeliveryAddressBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Every id in this method comes from the R class of package ie.welvitec.fd15176 rather than
      // this package's R. Those ids must match the ones assigned in the inflated layout, or the
      // lookups return null.
      id = ie.welvitec.fd15176.R.id.btnAddAddressManually;
      AppCompatTextView btnAddAddressManually = rootView.findViewById(id);
      if (btnAddAddressManually == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.btnCancelSearch;
      AppCompatTextView btnCancelSearch = rootView.findViewById(id);
      if (btnCancelSearch == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.rvAddressList;
      RecyclerView rvAddressList = rootView.findViewById(id);
      if (rvAddressList == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.svDeliveryAddress;
      AppCompatEditText svDeliveryAddress = rootView.findViewById(id);
      if (svDeliveryAddress == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.tvNoSearchResult;
      AppCompatTextView tvNoSearchResult = rootView.findViewById(id);
      if (tvNoSearchResult == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds; the cast throws ClassCastException if the tree's
      // root is not a ConstraintLayout.
      return new FragmentSearchDeliveryAddressBinding((ConstraintLayout) rootView,
          btnAddAddressManually, btnCancelSearch, rvAddressList, svDeliveryAddress,
          tvNoSearchResult);
    }
    // If no view in the tree carries the id, the numeric id is converted to its package:type/entry
    // name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
