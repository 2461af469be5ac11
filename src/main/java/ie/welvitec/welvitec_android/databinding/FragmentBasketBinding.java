/*
 * Finds the views of the fragment_basket layout once and holds them in final fields, so callers
 * reach each one by name instead of looking it up by id. inflate builds the layout and passes its
 * root to bind. bind looks up the sixteen views in a fixed order and calls the private constructor
 * only when it finds all of them; otherwise it throws, naming the first missing id. getRoot
 * returns the root LinearLayout.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

/**
 * Binding for fragment_basket; bind() sets every field or throws, so none is ever null afterwards.
 */
public final class FragmentBasketBinding implements ViewBinding {
  /**
   * Private and typed LinearLayout. bind casts the given root to this type, so the layout must
   * have a LinearLayout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton basketOrder;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final TextView deliverSlots;

  /**
   * Typed as a plain View, so any widget class the layout uses for this id is accepted.
   */
  @NonNull
  public final View dividerVoucherBottom;

  @NonNull
  public final View flagsBottom;

  @NonNull
  public final View flagsTop;

  @NonNull
  public final TextView minOrderSubTitle;

  @NonNull
  public final TextView minOrderTitle;

  @NonNull
  public final LinearLayout paymentSelection;

  @NonNull
  public final TextView paymentType;

  @NonNull
  public final FrameLayout pickupTypesButtonsHolder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView totalPrice;

  @NonNull
  public final LinearLayout voucherGroup;

  @NonNull
  public final TextView voucherName;

  @NonNull
  public final TextView voucherPrice;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private FragmentBasketBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton basketOrder, @NonNull ImageView cardIcon,
      @NonNull TextView deliverSlots, @NonNull View dividerVoucherBottom, @NonNull View flagsBottom,
      @NonNull View flagsTop, @NonNull TextView minOrderSubTitle, @NonNull TextView minOrderTitle,
      @NonNull LinearLayout paymentSelection, @NonNull TextView paymentType,
      @NonNull FrameLayout pickupTypesButtonsHolder, @NonNull RecyclerView recyclerView,
      @NonNull TextView totalPrice, @NonNull LinearLayout voucherGroup,
      @NonNull TextView voucherName, @NonNull TextView voucherPrice) {
    this.rootView = rootView;
    this.basketOrder = basketOrder;
    this.cardIcon = cardIcon;
    this.deliverSlots = deliverSlots;
    this.dividerVoucherBottom = dividerVoucherBottom;
    this.flagsBottom = flagsBottom;
    this.flagsTop = flagsTop;
    this.minOrderSubTitle = minOrderSubTitle;
    this.minOrderTitle = minOrderTitle;
    this.paymentSelection = paymentSelection;
    this.paymentType = paymentType;
    this.pickupTypesButtonsHolder = pickupTypesButtonsHolder;
    this.recyclerView = recyclerView;
    this.totalPrice = totalPrice;
    this.voucherGroup = voucherGroup;
    this.voucherName = voucherName;
    this.voucherPrice = voucherPrice;
  }

  /**
   * Returns the bound root: the view that inflate created, or the one passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes produce no LayoutParams until the
   * caller adds the root somewhere.
   */
  @NonNull
  public static FragmentBasketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching LayoutParams; the explicit addView below
    // does any attaching.
    View root = inflater.inflate(R.layout.fragment_basket, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // Every inflate path ends in bind, so an inflated layout that lacks a required id throws here.
    return bind(root);
  }

  @NonNull
  public static FragmentBasketBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The lookups stop at the first missing view, so only that one is named even when several
      // are absent.
      id = R.id.basketOrder;
      // findViewById searches the root and all of its descendants, so the view may sit at any
      // depth.
      AppCompatButton basketOrder = rootView.findViewById(id);
      if (basketOrder == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      ImageView cardIcon = rootView.findViewById(id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.deliverSlots;
      TextView deliverSlots = rootView.findViewById(id);
      if (deliverSlots == null) {
        break missingId;
      }

      id = R.id.dividerVoucherBottom;
      View dividerVoucherBottom = rootView.findViewById(id);
      if (dividerVoucherBottom == null) {
        break missingId;
      }

      id = R.id.flagsBottom;
      View flagsBottom = rootView.findViewById(id);
      if (flagsBottom == null) {
        break missingId;
      }

      id = R.id.flagsTop;
      View flagsTop = rootView.findViewById(id);
      if (flagsTop == null) {
        break missingId;
      }

      id = R.id.minOrderSubTitle;
      TextView minOrderSubTitle = rootView.findViewById(id);
      if (minOrderSubTitle == null) {
        break missingId;
      }

      id = R.id.minOrderTitle;
      TextView minOrderTitle = rootView.findViewById(id);
      if (minOrderTitle == null) {
        break missingId;
      }

      id = R.id.paymentSelection;
      LinearLayout paymentSelection = rootView.findViewById(id);
      if (paymentSelection == null) {
        break missingId;
      }

      id = R.id.paymentType;
      TextView paymentType = rootView.findViewById(id);
      if (paymentType == null) {
        break missingId;
      }

      // Looked up by the id pickup_types_buttons_holder while stored as pickupTypesButtonsHolder.
      id = R.id.pickup_types_buttons_holder;
      FrameLayout pickupTypesButtonsHolder = rootView.findViewById(id);
      if (pickupTypesButtonsHolder == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.totalPrice;
      TextView totalPrice = rootView.findViewById(id);
      if (totalPrice == null) {
        break missingId;
      }

      id = R.id.voucherGroup;
      LinearLayout voucherGroup = rootView.findViewById(id);
      if (voucherGroup == null) {
        break missingId;
      }

      id = R.id.voucherName;
      TextView voucherName = rootView.findViewById(id);
      if (voucherName == null) {
        break missingId;
      }

      id = R.id.voucherPrice;
      TextView voucherPrice = rootView.findViewById(id);
      if (voucherPrice == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed. A root that is not a LinearLayout fails
      // here with ClassCastException, not with the NullPointerException below.
      return new FragmentBasketBinding((LinearLayout) rootView, basketOrder, cardIcon, deliverSlots,
          dividerVoucherBottom, flagsBottom, flagsTop, minOrderSubTitle, minOrderTitle,
          paymentSelection, paymentType, pickupTypesButtonsHolder, recyclerView, totalPrice,
          voucherGroup, voucherName, voucherPrice);
    }
    // getResourceName gives the full package:type/entry form, for example a name ending in
    // :id/cardIcon when that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
