/*
 * Validates the card number, the expiry date and the security code on confirm, then asks
 * NewCardPresenter to create the card. The presenter reports back through onCreateCardSuccess or
 * onCreateCardFailed. The progress view and the disabled confirm button cover the time between the
 * request and its answer. The layout comes from FragmentNewCardBinding in onCreateView rather than
 * from a layout id.
 */
package ie.welvitec.welvitec_android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.arellomobile.mvp.presenter.InjectPresenter;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.databinding.FragmentNewCardBinding;
import ie.welvitec.welvitec_android.model.ServerError;
import ie.welvitec.welvitec_android.presentation.NewCardPresenter;
import ie.welvitec.welvitec_android.presentation.view.NewCardMvpView;
import ie.welvitec.welvitec_android.util.RxUtils;

/**
 * Adds a payment card. A wrong number, expiry date or security code is shown at its field and
 * nothing is sent; once the card is added the screen closes, back to the wallet.
 */
public class NewCardFragment extends BaseFragment implements NewCardMvpView {

    // "MM/YY", the slash optional
    private static final Pattern EXPIRY_DATE = Pattern.compile("(\\d{2})/?(\\d{2})");
    /**
     * Three or four digits, nothing else.
     */
    private static final Pattern SECURITY_CODE = Pattern.compile("\\d{3,4}");

    @InjectPresenter
    NewCardPresenter mNewCardPresenter;

    private FragmentNewCardBinding mBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentNewCardBinding.inflate(inflater, container, false);
        attachToActivity();
        return mBinding.getRoot();
    }

    @Override
    protected int getLayoutResourceId() {
        return 0;
    }

    @Override
    protected void initActions(Bundle savedInstanceState) {
        setTitle(R.string.Add_new_card);
        RxUtils.click(mBinding.confirmNewCard, v -> onConfirm());
    }

    private void onConfirm() {
        final boolean isNumberValid = mBinding.creditCardForm.isCardNumberValid();
        mBinding.numberError.setText(isNumberValid ? null : getString(R.string.Invalid_card_number));
        // All three fields are checked before returning, so every invalid field shows its error at
        // once.
        mBinding.numberError.setVisibility(isNumberValid ? View.GONE : View.VISIBLE);

        final Matcher date = EXPIRY_DATE.matcher(mBinding.cardDate.getText().toString().trim());
        // matches() needs the whole text to fit, and && keeps the groups from being parsed when it
        // does not. For example, "07/27" and "0727" both give month 7 of year 2027, while "13/27"
        // fails the month check.
        final boolean isDateValid = date.matches() && isExpiryDateValid(Integer.parseInt(date.group(1)), toFullYear(date.group(2)));
        mBinding.cardDateTextImputLayout.setError(isDateValid ? null : getString(R.string.Invalid_expiry_date));

        final String securityCode = mBinding.cardSecurityCode.getText().toString().trim();
        final boolean isSecurityCodeValid = SECURITY_CODE.matcher(securityCode).matches();
        mBinding.cardSecurityTextImputLayout.setError(isSecurityCodeValid ? null : getString(R.string.Invalid_security_code));

        if (!isNumberValid || !isDateValid || !isSecurityCodeValid) {
            return;
        }

        showProgress(true);
        // The month and year are read again from the same matcher, which still holds the groups
        // from the successful match.
        mNewCardPresenter.createCard(mBinding.creditCardForm.getCardNumber(), securityCode,
                Integer.parseInt(date.group(1)), toFullYear(date.group(2)));
    }

    private int toFullYear(String twoDigitYear) {
        // Two digits map into the 2000s; for example, "27" gives 2027.
        return 2000 + Integer.parseInt(twoDigitYear);
    }

    /**
     * A card expires at the end of its month, so the current month is still valid.
     */
    private boolean isExpiryDateValid(int month, int year) {
        if (month < 1 || month > 12) {
            return false;
        }
        final Calendar now = Calendar.getInstance();
        final int currentYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1. In the third month of a year, a card for
        // month 3 of that year passes and one for month 2 fails.
        final int currentMonth = now.get(Calendar.MONTH) + 1;
        return year > currentYear || (year == currentYear && month >= currentMonth);
    }

    private void showProgress(boolean isShown) {
        mBinding.progress.setVisibility(isShown ? View.VISIBLE : View.GONE);
        // The confirm button is disabled while the request runs, so a second tap cannot send the
        // card twice.
        mBinding.confirmNewCard.setEnabled(!isShown);
    }

    @Override
    public void onCreateCardSuccess() {
        showProgress(false);
        // Closing returns to the screen that opened this one.
        onClose();
    }

    /**
     * A refused card shows the server's message; any other failure a general one.
     */
    @Override
    public void onCreateCardFailed(Throwable throwable) {
        showProgress(false);
        String message = null;
        if (throwable instanceof ServerError) {
            // A ServerError carries the server's reply, whose user message is preferred; an empty
            // one falls back to the general text.
            message = ((ServerError) throwable).getResponse().getUserMessage();
        }
        if (message == null || message.isEmpty()) {
            message = getString(R.string.Card_not_added);
        }
        showUserMessage(message, (dialog, which) -> dialog.dismiss(), true);
    }
}
