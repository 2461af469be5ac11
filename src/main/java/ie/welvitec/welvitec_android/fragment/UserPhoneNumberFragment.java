/*
 * Validates a phone number and posts it to ProfileRestServiceRx.signIn on the io scheduler,
 * handling the reply on the ui scheduler. A successful reply stores the account details in
 * AppSettings, closes this screen and, for the wallet value of "nextPage", opens WalletFragment
 * with the same arguments. An unsuccessful reply is wrapped in a ServerError, so it shares its
 * message handling with network errors. The request is held in a CompositeDisposable that is
 * cleared with the view.
 */
package ie.welvitec.welvitec_android.fragment;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.koin.java.KoinJavaComponent;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.common.network.SchedulerProvider;
import ie.welvitec.welvitec_android.data.api.ProfileRestServiceRx;
import ie.welvitec.welvitec_android.data.dto.account.AccountDetailDTO;
import ie.welvitec.welvitec_android.features.wallet.view.WalletFragment;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.ServerError;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.util.RxUtils;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Signs the user in with a phone number. The session cookie comes with the reply (RestClient
 * keeps it); then this screen gives way to the one "nextPage" names, with the same arguments.
 */
public class UserPhoneNumberFragment extends BaseFragment {

    private static final String ARG_NEXT_PAGE = "nextPage";
    /**
     * The "nextPage" value that leads to the wallet; any other value just closes this screen.
     */
    private static final int NEXT_PAGE_WALLET = 1;
    // Placeholder body of the POST endpoints that take their values in the query
    private static final String EMPTY_BODY = "";

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private TextInputLayout mPhoneNumberLayout;
    private EditText mPhoneNumber;
    private View mConfirm;
    private View mProgress;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_user_phone_number;
    }

    @Override
    protected void initActions(Bundle savedInstanceState) {
        setTitle(R.string.Phone_number);
        final View rootView = requireView();
        mPhoneNumberLayout = rootView.findViewById(R.id.phoneNumberLayout);
        mPhoneNumber = rootView.findViewById(R.id.phoneNumber);
        mConfirm = rootView.findViewById(R.id.confirmPhoneNumber);
        mProgress = rootView.findViewById(R.id.progress);

        RxUtils.click(mConfirm, v -> signIn());
    }

    private void signIn() {
        final String phoneNumber = mPhoneNumber.getText().toString().trim();
        // Patterns.PHONE must match the whole trimmed text; the field error stays until a valid
        // number is confirmed.
        if (!Patterns.PHONE.matcher(phoneNumber).matches()) {
            mPhoneNumberLayout.setError(getString(R.string.Invalid_phone_number));
            return;
        }
        mPhoneNumberLayout.setError(null);
        showProgress(true);

        // The service and schedulers are taken from Koin on every sign-in attempt.
        final ProfileRestServiceRx profileRestService = KoinJavaComponent.get(ProfileRestServiceRx.class);
        final SchedulerProvider schedulerProvider = KoinJavaComponent.get(SchedulerProvider.class);
        // Adding the subscription to mDisposables lets onDestroyView dispose it, so no callback
        // touches views that are gone.
        mDisposables.add(profileRestService.signIn(phoneNumber, EMPTY_BODY)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(this::onSignInResponse, this::onSignInFailed));
    }

    private void onSignInResponse(ResponseServerModel<AccountDetailDTO> response) {
        if (!response.isSuccess()) {
            // Wrapping the reply lets onSignInFailed show the server's user message for it.
            onSignInFailed(new ServerError(response));
            return;
        }
        // A successful reply without data leaves the stored account details unchanged.
        if (response.getData() != null) {
            AppSettings.getInstance().setUserAccountDetails(response.getData());
        }
        showProgress(false);
        openNextPage();
    }

    private void onSignInFailed(Throwable throwable) {
        showProgress(false);
        String message = null;
        if (throwable instanceof ServerError) {
            message = ((ServerError) throwable).getResponse().getUserMessage();
        }
        // An empty server message counts as none and gives the general sign-in text.
        if (message == null || message.isEmpty()) {
            message = getString(R.string.Sign_in_failed);
        }
        showUserMessage(message, (dialog, which) -> dialog.dismiss(), true);
    }

    /**
     * This screen leaves the back stack first, so back from the next page returns to the screen
     * that opened this one.
     */
    private void openNextPage() {
        // The arguments are read before onClose so they can be handed on unchanged to the next
        // page.
        final Bundle arguments = requireArguments();
        onClose();
        if (arguments.getInt(ARG_NEXT_PAGE) == NEXT_PAGE_WALLET) {
            mNavigationHandler.openFragment(WalletFragment.class, arguments);
        }
    }

    private void showProgress(boolean isShown) {
        mProgress.setVisibility(isShown ? View.VISIBLE : View.GONE);
        mConfirm.setEnabled(!isShown);
    }

    @Override
    public void onDestroyView() {
        // clear disposes the running request but leaves the container usable if the view is
        // created again.
        mDisposables.clear();
        super.onDestroyView();
    }
}
