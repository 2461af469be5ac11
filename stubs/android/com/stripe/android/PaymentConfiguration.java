// Stand-in for stripe-android's PaymentConfiguration, because no served stripe-android resolves
// (its closure needs play-services-wallet); called members only.
package com.stripe.android;

import android.content.Context;

import androidx.annotation.NonNull;

public final class PaymentConfiguration {

    private PaymentConfiguration() {
    }

    // The stand-in Stripe talks to no server, so there is nothing to configure.
    public static void init(@NonNull Context context, @NonNull String publishableKey) {
    }
}
