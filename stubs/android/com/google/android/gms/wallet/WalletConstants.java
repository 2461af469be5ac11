// Stand-in for play-services-wallet's WalletConstants, because play-services-wallet is not served
// (Google Pay is billing: the stand-in pays nothing unless a test says so); called members only.
package com.google.android.gms.wallet;

public final class WalletConstants {

    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    private WalletConstants() {
    }
}
