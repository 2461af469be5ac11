// Stand-in for play-services-wallet's Wallet, because play-services-wallet is not served (Google
// Pay is billing: the stand-in pays nothing unless a test says so); called members only.
package com.google.android.gms.wallet;

import android.content.Context;

public final class Wallet {

    private Wallet() {
    }

    // Takes an Activity or any other Context.
    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient();
    }

    public static final class WalletOptions {

        private WalletOptions() {
        }

        public static final class Builder {

            // The stand-in has a single environment, so the value is not kept.
            public Builder setEnvironment(int environment) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
