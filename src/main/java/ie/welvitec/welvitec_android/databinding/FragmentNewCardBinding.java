/*
 * Binds the fragment_new_card layout, whose root is a LinearLayout, to eleven typed child-view
 * fields used by the card entry screen. An inflate overload creates the tree and delegates to
 * bind. bind resolves each id in declaration order and constructs the binding only after every
 * lookup succeeds. A missing view ends the lookup at once with a NullPointerException carrying
 * that view's resource name.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.view.EditTextWithoutSelection;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CreditCardForm;

public final class FragmentNewCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * cardDate and cardSecurityCode use the app's EditTextWithoutSelection type, so the views under
   * their ids must be that class or a subclass for the assignment cast in bind to succeed.
   */
  @NonNull
  public final EditTextWithoutSelection cardDate;

  @NonNull
  public final TextInputLayout cardDateTextImputLayout;

  @NonNull
  public final EditTextWithoutSelection cardSecurityCode;

  @NonNull
  public final TextInputLayout cardSecurityTextImputLayout;

  @NonNull
  public final View centerScreenPoint;

  @NonNull
  public final AppCompatButton confirmNewCard;

  /**
   * Resolved from the id credit_card_form. The field name is derived from the id and does not
   * equal it, so searching by field name will not find the layout entry.
   */
  @NonNull
  public final CreditCardForm creditCardForm;

  @NonNull
  public final AppCompatImageView cvvImage;

  @NonNull
  public final AppCompatTextView numberError;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textAboutMyDataCard;

  /**
   * Only bind calls this, so all arguments are known non-null by the time they are stored.
   */
  private FragmentNewCardBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextWithoutSelection cardDate,
      @NonNull TextInputLayout cardDateTextImputLayout,
      @NonNull EditTextWithoutSelection cardSecurityCode,
      @NonNull TextInputLayout cardSecurityTextImputLayout, @NonNull View centerScreenPoint,
      @NonNull AppCompatButton confirmNewCard, @NonNull CreditCardForm creditCardForm,
      @NonNull AppCompatImageView cvvImage, @NonNull AppCompatTextView numberError,
      @NonNull ProgressBar progress, @NonNull TextView textAboutMyDataCard) {
    this.rootView = rootView;
    this.cardDate = cardDate;
    this.cardDateTextImputLayout = cardDateTextImputLayout;
    this.cardSecurityCode = cardSecurityCode;
    this.cardSecurityTextImputLayout = cardSecurityTextImputLayout;
    this.centerScreenPoint = centerScreenPoint;
    this.confirmNewCard = confirmNewCard;
    this.creditCardForm = creditCardForm;
    this.cvvImage = cvvImage;
    this.numberError = numberError;
    this.progress = progress;
    this.textAboutMyDataCard = textAboutMyDataCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: no parent layout params are applied and nothing is attached, so
    // the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is set, the root is added through
    // addView below, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_new_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere, provided its root is a LinearLayout and it contains all
   * eleven ids somewhere beneath that root.
   */
  @NonNull
  public static FragmentNewCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.cardDate;
      EditTextWithoutSelection cardDate = rootView.findViewById(id);
      if (cardDate == null) {
        break missingId;
      }

      id = R.id.cardDateTextImputLayout;
      TextInputLayout cardDateTextImputLayout = rootView.findViewById(id);
      if (cardDateTextImputLayout == null) {
        break missingId;
      }

      id = R.id.cardSecurityCode;
      EditTextWithoutSelection cardSecurityCode = rootView.findViewById(id);
      if (cardSecurityCode == null) {
        break missingId;
      }

      id = R.id.cardSecurityTextImputLayout;
      TextInputLayout cardSecurityTextImputLayout = rootView.findViewById(id);
      if (cardSecurityTextImputLayout == null) {
        break missingId;
      }

      id = R.id.centerScreenPoint;
      View centerScreenPoint = rootView.findViewById(id);
      if (centerScreenPoint == null) {
        break missingId;
      }

      id = R.id.confirmNewCard;
      AppCompatButton confirmNewCard = rootView.findViewById(id);
      if (confirmNewCard == null) {
        break missingId;
      }

      id = R.id.credit_card_form;
      CreditCardForm creditCardForm = rootView.findViewById(id);
      if (creditCardForm == null) {
        break missingId;
      }

      id = R.id.cvvImage;
      AppCompatImageView cvvImage = rootView.findViewById(id);
      if (cvvImage == null) {
        break missingId;
      }

      id = R.id.numberError;
      AppCompatTextView numberError = rootView.findViewById(id);
      if (numberError == null) {
        break missingId;
      }

      // This id comes from the R class of package ie.welvitec.fd15176, not from this package's R,
      // so that class must define a progress id that matches the one in the layout.
      id = ie.welvitec.fd15176.R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // The field textAboutMyDataCard is bound from the id text_about_my_data_card.
      id = R.id.text_about_my_data_card;
      TextView textAboutMyDataCard = rootView.findViewById(id);
      if (textAboutMyDataCard == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; casting the root throws ClassCastException if
      // the tree's root is not a LinearLayout.
      return new FragmentNewCardBinding((LinearLayout) rootView, cardDate, cardDateTextImputLayout,
          cardSecurityCode, cardSecurityTextImputLayout, centerScreenPoint, confirmNewCard,
          creditCardForm, cvvImage, numberError, progress, textAboutMyDataCard);
    }
    // Names only the first missing id in lookup order, for example cardDate when several views are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
