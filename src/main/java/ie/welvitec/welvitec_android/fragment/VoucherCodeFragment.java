/*
 * Applies a typed voucher code to an order through OrderRepository.applyVoucherCodeToOrder. The
 * request uses the order id and payment account id stored in the arguments by newInstance. A
 * successful answer is mapped with ApplyCodeToOrderMapper and passed to OnVoucherApplyListener
 * before the screen closes. A refusal or a network error shows its text in the code field and
 * re-enables the apply button. The request lives in mDisposables until the view is destroyed.
 */
package ie.welvitec.welvitec_android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.common.network.SchedulerProvider;
import ie.welvitec.welvitec_android.data.mappers.basket.ApplyCodeToOrderMapper;
import ie.welvitec.welvitec_android.data.repository.OrderRepository;
import ie.welvitec.welvitec_android.features.basket.domain.model.ApplyCodeToOrder;
import ie.welvitec.welvitec_android.features.basket.view.model.ApplyVoucherData;

import io.reactivex.disposables.CompositeDisposable;

import org.koin.java.KoinJavaComponent;

/**
 * The user types a voucher code, which is applied to the created order; the applied voucher goes
 * back to the listener and the screen closes. An empty or refused code is shown in the field.
 */
public class VoucherCodeFragment extends BaseFragment {

    /**
     * Receives the first voucher of a successful answer, already mapped to ApplyCodeToOrder.
     */
    public interface OnVoucherApplyListener {
        void onVoucherApply(ApplyCodeToOrder apply);
    }

    private static final String ARG_ORDER_ID = "orderId";

    private static final String ARG_PAYMENT_ACCOUNT_ID = "paymentAccountId";

    /**
     * Resolved from Koin when the fragment object is constructed.
     */
    private final OrderRepository mOrderRepository = KoinJavaComponent.inject(OrderRepository.class).getValue();

    private final ApplyCodeToOrderMapper mApplyCodeToOrderMapper = KoinJavaComponent.inject(ApplyCodeToOrderMapper.class).getValue();

    private final SchedulerProvider mSchedulerProvider = KoinJavaComponent.inject(SchedulerProvider.class).getValue();

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    // Not kept across recreation
    private OnVoucherApplyListener mListener;

    private TextInputLayout mVoucherCodeLayout;

    private EditText mVoucherCode;

    private View mApplyButton;

    public static VoucherCodeFragment newInstance(ApplyVoucherData data, OnVoucherApplyListener listener) {
        final VoucherCodeFragment fragment = new VoucherCodeFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_ORDER_ID, data.getOrderId());
        args.putInt(ARG_PAYMENT_ACCOUNT_ID, data.getPaymentAccountId());
        fragment.setArguments(args);
        // The listener is held in a field, not in the arguments Bundle, so a fragment rebuilt by
        // the system has a null mListener.
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_voucher_code;
    }

    @Override
    protected void initActions(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.Voucher_code);

        final View view = requireView();
        mVoucherCodeLayout = view.findViewById(R.id.voucherCodeLayout);
        mVoucherCode = view.findViewById(R.id.voucherCode);
        mApplyButton = view.findViewById(R.id.applyVoucherCode);
        mApplyButton.setOnClickListener(v -> applyVoucherCode());
    }

    private void applyVoucherCode() {
        final String code = mVoucherCode.getText().toString().trim();
        if (code.isEmpty()) {
            mVoucherCodeLayout.setError(getString(R.string.Please_enter_a_voucher_code));
            return;
        }
        mVoucherCodeLayout.setError(null);
        // The button stays disabled until an answer arrives, so one code cannot be sent twice at
        // once.
        mApplyButton.setEnabled(false);

        // requireArguments throws when the fragment has no arguments; a missing key reads as 0.
        final int orderId = requireArguments().getInt(ARG_ORDER_ID);
        final int paymentAccountId = requireArguments().getInt(ARG_PAYMENT_ACCOUNT_ID);
        mDisposables.add(mOrderRepository.applyVoucherCodeToOrder(orderId, code, paymentAccountId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // Re-enabled on both the success and failure paths so the user can try another
                    // code.
                    mApplyButton.setEnabled(true);
                    // Only the first voucher listed is used, as when the order is created
                    if (response.isSuccess() && response.getData() != null && !response.getData().isEmpty()) {
                        // Without a listener, the voucher is still applied on the server and the
                        // screen still closes.
                        if (mListener != null) {
                            mListener.onVoucherApply(mApplyCodeToOrderMapper.map(response.getData().get(0)));
                        }
                        onClose();
                    } else {
                        final String message = response.getUserMessage();
                        // The server's message is used when it has text; otherwise a general one
                        // is shown.
                        mVoucherCodeLayout.setError(TextUtils.isEmpty(message) ? getString(R.string.Voucher_code_not_applied) : message);
                    }
                }, throwable -> {
                    mApplyButton.setEnabled(true);
                    // Network and other thrown errors show the general message in the field.
                    mVoucherCodeLayout.setError(getString(R.string.Voucher_code_not_applied));
                }));
    }

    @Override
    public void onDestroyView() {
        // clear disposes a pending request but keeps the container usable for a recreated view.
        mDisposables.clear();
        super.onDestroyView();
    }
}
