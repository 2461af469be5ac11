// Stand-in for stripe-android's PaymentMethodCreateParams, because no served stripe-android
// resolves (its closure needs play-services-wallet); called members only.
package com.stripe.android.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public final class PaymentMethodCreateParams {

    private PaymentMethodCreateParams() {
    }

    // The stand-in Stripe does not read the params, so the Google Pay data is not kept.
    @NonNull
    public static PaymentMethodCreateParams createFromGooglePay(@NonNull JSONObject googlePayPaymentData) {
        return new PaymentMethodCreateParams();
    }
}
