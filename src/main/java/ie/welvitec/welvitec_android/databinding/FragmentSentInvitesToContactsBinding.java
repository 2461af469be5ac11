/*
 * Binds the fragment_sent_invites_to_contacts layout, whose root is a RelativeLayout, to four
 * typed child views: a progress bar, a contacts list and an invite control with its label. inflate
 * creates the tree and hands it to bind. bind looks up each id in turn and throws a
 * NullPointerException naming the first missing one, or else constructs the binding.
 */
package ie.welvitec.welvitec_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ie.welvitec.welvitec_android.R;

public final class FragmentSentInvitesToContactsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvContacts;

  @NonNull
  public final FrameLayout sendInvite;

  @NonNull
  public final AppCompatTextView sendInviteText;

  private FragmentSentInvitesToContactsBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progress, @NonNull RecyclerView rvContacts,
      @NonNull FrameLayout sendInvite, @NonNull AppCompatTextView sendInviteText) {
    this.rootView = rootView;
    this.progress = progress;
    this.rvContacts = rvContacts;
    this.sendInvite = sendInvite;
    this.sendInviteText = sendInviteText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSentInvitesToContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSentInvitesToContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; with attachToParent true, the root is added by addView, so parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_sent_invites_to_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSentInvitesToContactsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // This id comes from the R class of package ie.welvitec.fd15176, while the remaining ids
      // come from this package's R.
      id = ie.welvitec.fd15176.R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // The field rvContacts is bound from the id rv_contacts.
      id = R.id.rv_contacts;
      RecyclerView rvContacts = rootView.findViewById(id);
      if (rvContacts == null) {
        break missingId;
      }

      id = R.id.sendInvite;
      FrameLayout sendInvite = rootView.findViewById(id);
      if (sendInvite == null) {
        break missingId;
      }

      id = R.id.sendInviteText;
      AppCompatTextView sendInviteText = rootView.findViewById(id);
      if (sendInviteText == null) {
        break missingId;
      }

      // Runs only after all four lookups succeed; casting the root throws ClassCastException if
      // the tree's root is not a RelativeLayout.
      return new FragmentSentInvitesToContactsBinding((RelativeLayout) rootView, progress,
          rvContacts, sendInvite, sendInviteText);
    }
    // Names only the first missing id in lookup order, so if progress is absent, later views are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
