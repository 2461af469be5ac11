// Stand-in for play-services-wallet's PaymentDataRequest, because play-services-wallet is not
// served (Google Pay is billing: the stand-in pays nothing unless a test says so); called members
// only.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {

    private PaymentDataRequest() {
    }

    // The stand-in PaymentsClient gives the same answer to every request, so the JSON is not kept.
    public static PaymentDataRequest fromJson(String requestJson) {
        return new PaymentDataRequest();
    }
}
