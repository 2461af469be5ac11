/*
 * Inflates or binds the item_list_wallet layout and exposes its LinearLayout root with eight views
 * under it: four RelativeLayouts, two text views, an image view and a plain View. inflate creates
 * the tree and passes it to bind, which resolves the views in declared order and returns a binding
 * only when all eight are present. Callers then use the public final fields directly, and getRoot
 * gives the row to place in a list or container.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class ItemListWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bottomEmptyView;

  @NonNull
  public final TextView cardName;

  @NonNull
  public final TextView deleteCard;

  @NonNull
  public final RelativeLayout groupForClick;

  @NonNull
  public final ImageView icCard;

  @NonNull
  public final RelativeLayout mainDataGroup;

  /**
   * Typed as plain View, so a view of any class under this id is accepted without a cast failure.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final RelativeLayout topEmptyView;

  private ItemListWalletBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bottomEmptyView, @NonNull TextView cardName,
      @NonNull TextView deleteCard, @NonNull RelativeLayout groupForClick,
      @NonNull ImageView icCard, @NonNull RelativeLayout mainDataGroup, @NonNull View topDivider,
      @NonNull RelativeLayout topEmptyView) {
    this.rootView = rootView;
    this.bottomEmptyView = bottomEmptyView;
    this.cardName = cardName;
    this.deleteCard = deleteCard;
    this.groupForClick = groupForClick;
    this.icCard = icCard;
    this.mainDataGroup = mainDataGroup;
    this.topDivider = topDivider;
    this.topEmptyView = topEmptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the row root. Attachment, when asked for,
    // happens through addView.
    View root = inflater.inflate(R.layout.item_list_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListWalletBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottomEmptyView;
      RelativeLayout bottomEmptyView = rootView.findViewById(id);
      if (bottomEmptyView == null) {
        break missingId;
      }

      id = R.id.cardName;
      TextView cardName = rootView.findViewById(id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.deleteCard;
      TextView deleteCard = rootView.findViewById(id);
      if (deleteCard == null) {
        break missingId;
      }

      id = R.id.groupForClick;
      RelativeLayout groupForClick = rootView.findViewById(id);
      if (groupForClick == null) {
        break missingId;
      }

      id = R.id.icCard;
      ImageView icCard = rootView.findViewById(id);
      if (icCard == null) {
        break missingId;
      }

      id = R.id.mainDataGroup;
      RelativeLayout mainDataGroup = rootView.findViewById(id);
      if (mainDataGroup == null) {
        break missingId;
      }

      // Because the variable is a plain View, this lookup can only fail when the id is absent,
      // unlike the typed lookups around it.
      id = R.id.top_divider;
      View topDivider = rootView.findViewById(id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.topEmptyView;
      RelativeLayout topEmptyView = rootView.findViewById(id);
      if (topEmptyView == null) {
        break missingId;
      }

      // Eight views are passed in constructor order. The four RelativeLayouts share a type, as do
      // the two TextViews, so swapped arguments would still compile.
      return new ItemListWalletBinding((LinearLayout) rootView, bottomEmptyView, cardName,
          deleteCard, groupForClick, icCard, mainDataGroup, topDivider, topEmptyView);
    }
    // getResourceName turns the failing id into its package:type/entry name for the exception
    // message. An id absent from the resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
