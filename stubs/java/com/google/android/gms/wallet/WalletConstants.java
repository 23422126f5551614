// Stand-in for Play services Wallet (com.google.android.gms.wallet), which the registry does not serve
// and which needs the Play services app: the option values the app passes.
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int THEME_LIGHT = 1;

    private WalletConstants() { }
}
