/*
 * Binds the restaurant menu header layout and exposes fifteen child views, plus the root, as final
 * fields that never change after construction. inflate inflates layout_menu_header and delegates
 * to bind; bind looks up each required child in alphabetical field order, breaks out at the first
 * miss, and otherwise passes everything to the private constructor. Code that already holds an
 * inflated header can call bind directly and skip inflation.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class LayoutMenuHeaderBinding implements ViewBinding {
  /**
   * Backs getRoot; bind stores the same object in llMenuHeaderContainer, so the two always refer
   * to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deliveryPrice;

  @NonNull
  public final LinearLayout groupPhoneNumber;

  @NonNull
  public final View headerBackground;

  @NonNull
  public final AppCompatImageView ivDeliveryIndicator;

  @NonNull
  public final LinearLayout llDistanceOrDelivery;

  /**
   * Not a separate child: bind assigns the root itself here, so this field and getRoot return the
   * identical LinearLayout.
   */
  @NonNull
  public final LinearLayout llMenuHeaderContainer;

  @NonNull
  public final LinearLayout llRestaurantInfoContainer;

  /**
   * A view type from the MagicIndicator library, found by id like the platform views; if the view
   * under this id is not a MagicIndicator, the assignment in bind throws ClassCastException
   * instead of breaking out.
   */
  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final TextView minOrder;

  @NonNull
  public final TextView phoneRestaurant;

  @NonNull
  public final FrameLayout selectorContainer;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView titleDeliveryPrice;

  @NonNull
  public final AppCompatTextView tvRestaurantLocation;

  @NonNull
  public final AppCompatTextView tvRestaurantName;

  /**
   * Stores every argument as given; being private, it is reached only from bind, which has already
   * null-checked every looked-up view.
   */
  private LayoutMenuHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView deliveryPrice,
      @NonNull LinearLayout groupPhoneNumber, @NonNull View headerBackground,
      @NonNull AppCompatImageView ivDeliveryIndicator, @NonNull LinearLayout llDistanceOrDelivery,
      @NonNull LinearLayout llMenuHeaderContainer, @NonNull LinearLayout llRestaurantInfoContainer,
      @NonNull MagicIndicator magicIndicator, @NonNull TextView minOrder,
      @NonNull TextView phoneRestaurant, @NonNull FrameLayout selectorContainer,
      @NonNull LinearLayout textContainer, @NonNull TextView titleDeliveryPrice,
      @NonNull AppCompatTextView tvRestaurantLocation,
      @NonNull AppCompatTextView tvRestaurantName) {
    this.rootView = rootView;
    this.deliveryPrice = deliveryPrice;
    this.groupPhoneNumber = groupPhoneNumber;
    this.headerBackground = headerBackground;
    this.ivDeliveryIndicator = ivDeliveryIndicator;
    this.llDistanceOrDelivery = llDistanceOrDelivery;
    this.llMenuHeaderContainer = llMenuHeaderContainer;
    this.llRestaurantInfoContainer = llRestaurantInfoContainer;
    this.magicIndicator = magicIndicator;
    this.minOrder = minOrder;
    this.phoneRestaurant = phoneRestaurant;
    this.selectorContainer = selectorContainer;
    this.textContainer = textContainer;
    this.titleDeliveryPrice = titleDeliveryPrice;
    this.tvRestaurantLocation = tvRestaurantLocation;
    this.tvRestaurantName = tvRestaurantName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root have nothing to be resolved against,
    // so the returned root carries no layout params until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation and attachment are split: the parent only supplies layout params here, and the
    // explicit addView below attaches before bind runs, so a bind failure leaves the view already
    // added.
    View root = inflater.inflate(R.layout.layout_menu_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuHeaderBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Ids come from the ie.welvitec.fd15176 R class while the layout comes from this module's R;
      // both must agree on the ids for lookups to succeed.
      id = ie.welvitec.fd15176.R.id.deliveryPrice;
      TextView deliveryPrice = rootView.findViewById(id);
      if (deliveryPrice == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.groupPhoneNumber;
      LinearLayout groupPhoneNumber = rootView.findViewById(id);
      if (groupPhoneNumber == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.headerBackground;
      View headerBackground = rootView.findViewById(id);
      if (headerBackground == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.ivDeliveryIndicator;
      AppCompatImageView ivDeliveryIndicator = rootView.findViewById(id);
      if (ivDeliveryIndicator == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.llDistanceOrDelivery;
      LinearLayout llDistanceOrDelivery = rootView.findViewById(id);
      if (llDistanceOrDelivery == null) {
        break missingId;
      }

      // The header container is the root itself, so it needs no lookup or null check and cannot
      // cause the missing-view exception.
      LinearLayout llMenuHeaderContainer = (LinearLayout) rootView;

      id = ie.welvitec.fd15176.R.id.llRestaurantInfoContainer;
      LinearLayout llRestaurantInfoContainer = rootView.findViewById(id);
      if (llRestaurantInfoContainer == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.magicIndicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.minOrder;
      TextView minOrder = rootView.findViewById(id);
      if (minOrder == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.phoneRestaurant;
      TextView phoneRestaurant = rootView.findViewById(id);
      if (phoneRestaurant == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.selectorContainer;
      FrameLayout selectorContainer = rootView.findViewById(id);
      if (selectorContainer == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.textContainer;
      LinearLayout textContainer = rootView.findViewById(id);
      if (textContainer == null) {
        break missingId;
      }

      // The id is spelled title_deliveryPrice while the field is titleDeliveryPrice, so a search
      // for one name will not find the other.
      id = ie.welvitec.fd15176.R.id.title_deliveryPrice;
      TextView titleDeliveryPrice = rootView.findViewById(id);
      if (titleDeliveryPrice == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.tvRestaurantLocation;
      AppCompatTextView tvRestaurantLocation = rootView.findViewById(id);
      if (tvRestaurantLocation == null) {
        break missingId;
      }

      id = ie.welvitec.fd15176.R.id.tvRestaurantName;
      AppCompatTextView tvRestaurantName = rootView.findViewById(id);
      if (tvRestaurantName == null) {
        break missingId;
      }

      // Every lookup succeeded; the root is cast to LinearLayout, so a root of another type throws
      // ClassCastException at this point.
      return new LayoutMenuHeaderBinding((LinearLayout) rootView, deliveryPrice, groupPhoneNumber,
          headerBackground, ivDeliveryIndicator, llDistanceOrDelivery, llMenuHeaderContainer,
          llRestaurantInfoContainer, magicIndicator, minOrder, phoneRestaurant, selectorContainer,
          textContainer, titleDeliveryPrice, tvRestaurantLocation, tvRestaurantName);
    }
    // Reached only through a break, with id holding the first missing view; getResourceName
    // renders it as a package:type/entry name for the message and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
