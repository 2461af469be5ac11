/*
 * Collects a free-text message and hands it to an e-mail app through an ACTION_SENDTO intent with
 * a mailto URI, with the subject set to the screen title. The intent is built on each tap of the
 * send button. The form closes after an app accepts the intent. If no app can handle it, the form
 * stays open and a toast is shown.
 */
package ie.welvitec.welvitec_android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.model.AppSettings;

/**
 * Contact form: the message is handed to the user's e-mail app, addressed to the app config's
 * contact address.
 */
public class ContactUsFragment extends BaseFragment {

    private EditText mMessageEditText;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_contact_us;
    }

    @Override
    protected void initActions(Bundle savedInstanceState) {
        setTitle(R.string.Contact_us);
        mMessageEditText = requireView().findViewById(R.id.contactMessage);
        requireView().findViewById(R.id.sendContactMessage).setOnClickListener(v -> sendMessage());
    }

    private void sendMessage() {
        String message = mMessageEditText.getText().toString().trim();
        // The text is trimmed first, so a message of only spaces counts as empty and shows the
        // field error instead of being sent.
        if (message.isEmpty()) {
            mMessageEditText.setError(getString(R.string.Please_enter_your_message));
            return;
        }

        AppConfigDTO config = AppSettings.getInstance().getAppConfig();
        // A missing config or a missing contact address leaves the mailto URI without a recipient.
        String emailAddress = config == null || config.getContactEmailAddress() == null ? "" : config.getContactEmailAddress();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Contact_us));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(intent);
            // onClose runs only when startActivity returned without throwing, so the typed message
            // is kept when no e-mail app exists.
            onClose();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireContext(), R.string.No_email_app_found, Toast.LENGTH_LONG).show();
        }
    }
}
