// Stand-in for play-services-wallet's PaymentData, because play-services-wallet is not served
// (Google Pay is billing: the stand-in pays nothing unless a test says so); called members only.
package com.google.android.gms.wallet;

import android.content.Intent;

import androidx.annotation.Nullable;

public final class PaymentData {

    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String mJson;

    PaymentData(String json) {
        mJson = json;
    }

    // Null when the intent carries no payment data.
    @Nullable
    public static PaymentData getFromIntent(Intent data) {
        String json = data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return mJson;
    }
}
