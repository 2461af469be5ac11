/*
 * Contact screen offering two choices: calling the configured contact phone number or opening the
 * contact form screen. initActions hides the phone option when the app config has no number. A
 * flag lets only the first tap act, so a second tap while a call or navigation is starting does
 * nothing, until onResume clears it.
 */
package ie.welvitec.welvitec_android.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.data.dto.app.AppConfigDTO;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.util.Utils;

import java.util.Objects;

public class TypeContactFragment extends BaseFragment {

    @BindView(R.id.contactPhone)
    View mPhoneButton;

    /**
     * Shared by both click handlers: set on the first tap and cleared in onResume, so either
     * handler runs at most once per resume.
     */
    private boolean mFlagWasClicked = false;

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);

        mToolbar.setTitle(R.string.Contact);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume, as well as in initToolbar.
        removeToolbarTitle();
        mToolbar.setTitle(R.string.Contact);
        mFlagWasClicked = false;
    }

    @Override
    protected void initActions(Bundle savedInstanceState) {
        String phoneNumber = AppSettings.getInstance().getAppConfig().getContactPhoneNumber();
        // A null or empty number hides the phone button, so phoneUs cannot be reached through it.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            mPhoneButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_type_contact;
    }

    @OnClick(R.id.contactPhone)
    void phoneUs() {
        if (!mFlagWasClicked) {
            mFlagWasClicked = true;

            AppConfigDTO config = AppSettings.getInstance().getAppConfig();
            // requireNonNull throws NullPointerException if the number is null at tap time; the
            // button is shown only when a number was present during initActions.
            Utils.startCallFromPhoneNumber(getContext(), Objects.requireNonNull(config.getContactPhoneNumber()));
        }
    }

    @OnClick(R.id.contactForm)
    void sendEmail() {
        if (!mFlagWasClicked) {
            mFlagWasClicked = true;

            mNavigationHandler.openFragment(ContactUsFragment.class, null);
        }
    }
}
