// Stand-in for stripe-android's PaymentMethod, because no served stripe-android resolves (its
// closure needs play-services-wallet); called members only.
package com.stripe.android.model;

import androidx.annotation.Nullable;

public final class PaymentMethod {

    @Nullable
    public final String id;

    public PaymentMethod(@Nullable String id) {
        this.id = id;
    }
}
