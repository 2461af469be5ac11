// Stand-in for stripe-android's Stripe, because no served stripe-android resolves (its closure
// needs play-services-wallet). Stripe is billing: creating a payment method fails (unpaid) unless
// a test's own call to setTestPaymentMethodId says otherwise. Called members only.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

public class Stripe {

    @Nullable
    private static String sTestPaymentMethodId;

    /**
     * Key not checked here; real Stripe rejects blank or secret keys.
     */
    public Stripe(@NonNull Context context, @NonNull String publishableKey) {
    }

    /**
     * For tests only, not a member of the real Stripe: the id of the payment method every later
     * createPaymentMethod succeeds with. Null, the default, makes it fail.
     */
    public static void setTestPaymentMethodId(@Nullable String paymentMethodId) {
        sTestPaymentMethodId = paymentMethodId;
    }

    // The callback runs later on the main thread.
    public void createPaymentMethod(@NonNull PaymentMethodCreateParams params,
                                    @NonNull ApiResultCallback<PaymentMethod> callback) {
        String id = sTestPaymentMethodId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null) {
                callback.onError(new Exception("Payments are not available in this build"));
            } else {
                callback.onSuccess(new PaymentMethod(id));
            }
        });
    }
}
