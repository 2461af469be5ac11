// Stand-in for play-services-wallet's PaymentsClient, because play-services-wallet is not served.
// Google Pay is billing: every payment comes back cancelled (unpaid) unless a test's own call to
// setTestPaymentResult says otherwise. Called members only.
package com.google.android.gms.wallet;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PaymentsClient {

    @Nullable
    private static String sTestPaymentDataJson;

    PaymentsClient() {
    }

    /**
     * For tests only, not a member of the real client: the PaymentData JSON every later payment
     * returns. Null, the default, makes every payment come back cancelled.
     */
    public static void setTestPaymentResult(@Nullable String paymentDataJson) {
        sTestPaymentDataJson = paymentDataJson;
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        String json = sTestPaymentDataJson;
        if (json == null) {
            return Tasks.forCanceled();
        }
        return Tasks.forResult(new PaymentData(json));
    }
}
