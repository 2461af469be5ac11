/*
 * Wraps the views of the usa_address_format layout so callers can reach its address fields
 * directly instead of looking each one up. The inflate overloads build the view tree and pass it
 * to bind. bind resolves every required child by ID and then constructs the holder, or throws if
 * any lookup fails, so an instance always has all of its fields set. The root LinearLayout also
 * serves as the fields container.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import ie.welvitec.welvitec_android.R;

public final class UsaAddressFormatBinding implements ViewBinding {
  /**
   * Same object as llFieldsContainer, because bind passes the root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText buildingEditText;

  @NonNull
  public final TextInputLayout buildingTextInputLayout;

  @NonNull
  public final AppCompatEditText deliveryInstructionsEditText;

  @NonNull
  public final TextInputLayout deliveryInstructionsTextInputLayout;

  @NonNull
  public final LinearLayout llFieldsContainer;

  @NonNull
  public final AutoCompleteTextView state;

  @NonNull
  public final TextInputLayout stateTextInputLayout;

  @NonNull
  public final AppCompatEditText streetEditText;

  @NonNull
  public final TextInputLayout streetTextInputLayout;

  @NonNull
  public final AppCompatEditText townEditText;

  @NonNull
  public final TextInputLayout townTextInputLayout;

  @NonNull
  public final AppCompatEditText zipCodeEditText;

  @NonNull
  public final TextInputLayout zipCodeTextInputLayout;

  /**
   * Private so that instances come only from bind, after every view has been found.
   */
  private UsaAddressFormatBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText buildingEditText, @NonNull TextInputLayout buildingTextInputLayout,
      @NonNull AppCompatEditText deliveryInstructionsEditText,
      @NonNull TextInputLayout deliveryInstructionsTextInputLayout,
      @NonNull LinearLayout llFieldsContainer, @NonNull AutoCompleteTextView state,
      @NonNull TextInputLayout stateTextInputLayout, @NonNull AppCompatEditText streetEditText,
      @NonNull TextInputLayout streetTextInputLayout, @NonNull AppCompatEditText townEditText,
      @NonNull TextInputLayout townTextInputLayout, @NonNull AppCompatEditText zipCodeEditText,
      @NonNull TextInputLayout zipCodeTextInputLayout) {
    this.rootView = rootView;
    this.buildingEditText = buildingEditText;
    this.buildingTextInputLayout = buildingTextInputLayout;
    this.deliveryInstructionsEditText = deliveryInstructionsEditText;
    this.deliveryInstructionsTextInputLayout = deliveryInstructionsTextInputLayout;
    this.llFieldsContainer = llFieldsContainer;
    this.state = state;
    this.stateTextInputLayout = stateTextInputLayout;
    this.streetEditText = streetEditText;
    this.streetTextInputLayout = streetTextInputLayout;
    this.townEditText = townEditText;
    this.townTextInputLayout = townTextInputLayout;
    this.zipCodeEditText = zipCodeEditText;
    this.zipCodeTextInputLayout = zipCodeTextInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsaAddressFormatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsaAddressFormatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root rather than
    // the parent, which bind needs; attaching, when asked for, is done by hand afterwards.
    View root = inflater.inflate(R.layout.usa_address_format, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first view it cannot find, or ClassCastException if
   * every ID is found but the root is not a LinearLayout.
   */
  @NonNull
  public static UsaAddressFormatBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out on the first null leaves
    // id naming that view. If both buildingEditText and zipCodeEditText were absent, the error
    // would name buildingEditText because it is checked first.
    missingId: {
      id = R.id.buildingEditText;
      AppCompatEditText buildingEditText = rootView.findViewById(id);
      if (buildingEditText == null) {
        break missingId;
      }

      id = R.id.buildingTextInputLayout;
      TextInputLayout buildingTextInputLayout = rootView.findViewById(id);
      if (buildingTextInputLayout == null) {
        break missingId;
      }

      id = R.id.deliveryInstructionsEditText;
      AppCompatEditText deliveryInstructionsEditText = rootView.findViewById(id);
      if (deliveryInstructionsEditText == null) {
        break missingId;
      }

      id = R.id.deliveryInstructionsTextInputLayout;
      TextInputLayout deliveryInstructionsTextInputLayout = rootView.findViewById(id);
      if (deliveryInstructionsTextInputLayout == null) {
        break missingId;
      }

      // The container is the root itself rather than a child, so no lookup is made here.
      LinearLayout llFieldsContainer = (LinearLayout) rootView;

      id = R.id.state;
      AutoCompleteTextView state = rootView.findViewById(id);
      if (state == null) {
        break missingId;
      }

      id = R.id.stateTextInputLayout;
      TextInputLayout stateTextInputLayout = rootView.findViewById(id);
      if (stateTextInputLayout == null) {
        break missingId;
      }

      id = R.id.streetEditText;
      AppCompatEditText streetEditText = rootView.findViewById(id);
      if (streetEditText == null) {
        break missingId;
      }

      id = R.id.streetTextInputLayout;
      TextInputLayout streetTextInputLayout = rootView.findViewById(id);
      if (streetTextInputLayout == null) {
        break missingId;
      }

      id = R.id.townEditText;
      AppCompatEditText townEditText = rootView.findViewById(id);
      if (townEditText == null) {
        break missingId;
      }

      id = R.id.townTextInputLayout;
      TextInputLayout townTextInputLayout = rootView.findViewById(id);
      if (townTextInputLayout == null) {
        break missingId;
      }

      id = R.id.zipCodeEditText;
      AppCompatEditText zipCodeEditText = rootView.findViewById(id);
      if (zipCodeEditText == null) {
        break missingId;
      }

      id = R.id.zipCodeTextInputLayout;
      TextInputLayout zipCodeTextInputLayout = rootView.findViewById(id);
      if (zipCodeTextInputLayout == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new UsaAddressFormatBinding((LinearLayout) rootView, buildingEditText,
          buildingTextInputLayout, deliveryInstructionsEditText, deliveryInstructionsTextInputLayout,
          llFieldsContainer, state, stateTextInputLayout, streetEditText, streetTextInputLayout,
          townEditText, townTextInputLayout, zipCodeEditText, zipCodeTextInputLayout);
    }
    // Turns the numeric ID into its full resource name so the exception message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
