/*
 * Binds the order_list_footer layout, exposing eleven children: payment text and its group, a
 * three-button radio group with its title, the total price and a reorder button. The inflate
 * overloads create the LinearLayout root and delegate to bind, which resolves every child in
 * alphabetical field order and throws for the first one absent; instances are built only through
 * that path.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class OrderListFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cardName;

  @NonNull
  public final View emptyViewCard;

  @NonNull
  public final TextView paymentTitle;

  /**
   * The group and its three buttons are separate fields; bind finds each button by searching the
   * whole root, not the group, so the buttons are located wherever they sit in the tree.
   */
  @NonNull
  public final RadioGroup radioGroupSmile;

  @NonNull
  public final RadioButton radioHappy;

  @NonNull
  public final RadioButton radioNeutral;

  @NonNull
  public final RadioButton radioSad;

  @NonNull
  public final AppCompatButton reorder;

  @NonNull
  public final TextView titleSmile;

  @NonNull
  public final TextView totalPrice;

  @NonNull
  public final RelativeLayout typePaymentGroup;

  /**
   * Stores each reference as given; the constructor is private, so only bind, after its checks,
   * creates instances.
   */
  private OrderListFooterBinding(@NonNull LinearLayout rootView, @NonNull TextView cardName,
      @NonNull View emptyViewCard, @NonNull TextView paymentTitle,
      @NonNull RadioGroup radioGroupSmile, @NonNull RadioButton radioHappy,
      @NonNull RadioButton radioNeutral, @NonNull RadioButton radioSad,
      @NonNull AppCompatButton reorder, @NonNull TextView titleSmile, @NonNull TextView totalPrice,
      @NonNull RelativeLayout typePaymentGroup) {
    this.rootView = rootView;
    this.cardName = cardName;
    this.emptyViewCard = emptyViewCard;
    this.paymentTitle = paymentTitle;
    this.radioGroupSmile = radioGroupSmile;
    this.radioHappy = radioHappy;
    this.radioNeutral = radioNeutral;
    this.radioSad = radioSad;
    this.reorder = reorder;
    this.titleSmile = titleSmile;
    this.totalPrice = totalPrice;
    this.typePaymentGroup = typePaymentGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get layout params from it; attachment is left to addView, which
    // runs before bind and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.order_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderListFooterBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Order matters for the error: a layout lacking both cardName and totalPrice reports
      // cardName, because it is checked first.
      id = R.id.cardName;
      TextView cardName = rootView.findViewById(id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.emptyViewCard;
      View emptyViewCard = rootView.findViewById(id);
      if (emptyViewCard == null) {
        break missingId;
      }

      id = R.id.paymentTitle;
      TextView paymentTitle = rootView.findViewById(id);
      if (paymentTitle == null) {
        break missingId;
      }

      id = R.id.radioGroupSmile;
      RadioGroup radioGroupSmile = rootView.findViewById(id);
      if (radioGroupSmile == null) {
        break missingId;
      }

      id = R.id.radioHappy;
      RadioButton radioHappy = rootView.findViewById(id);
      if (radioHappy == null) {
        break missingId;
      }

      id = R.id.radioNeutral;
      RadioButton radioNeutral = rootView.findViewById(id);
      if (radioNeutral == null) {
        break missingId;
      }

      id = R.id.radioSad;
      RadioButton radioSad = rootView.findViewById(id);
      if (radioSad == null) {
        break missingId;
      }

      id = R.id.reorder;
      // Declared as AppCompatButton; if the view under this id is not an AppCompatButton, the
      // assignment throws ClassCastException instead of breaking out.
      AppCompatButton reorder = rootView.findViewById(id);
      if (reorder == null) {
        break missingId;
      }

      id = R.id.titleSmile;
      TextView titleSmile = rootView.findViewById(id);
      if (titleSmile == null) {
        break missingId;
      }

      id = R.id.totalPrice;
      TextView totalPrice = rootView.findViewById(id);
      if (totalPrice == null) {
        break missingId;
      }

      id = R.id.typePaymentGroup;
      RelativeLayout typePaymentGroup = rootView.findViewById(id);
      if (typePaymentGroup == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, matching getRoot; any other root type throws
      // ClassCastException.
      return new OrderListFooterBinding((LinearLayout) rootView, cardName, emptyViewCard,
          paymentTitle, radioGroupSmile, radioHappy, radioNeutral, radioSad, reorder, titleSmile,
          totalPrice, typePaymentGroup);
    }
    // Only reached through a break; the message names the first missing id, for example the
    // radioSad resource if every view checked before it was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
