// Stand-in for stripe-android's ApiResultCallback, because no served stripe-android resolves (its
// closure needs play-services-wallet); called members only.
package com.stripe.android;

import androidx.annotation.NonNull;

public interface ApiResultCallback<ResultType> {

    void onSuccess(@NonNull ResultType result);

    void onError(@NonNull Exception e);
}
