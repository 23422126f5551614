// Stand-in for Play services Wallet (com.google.android.gms.wallet), which the registry does not serve
// and which needs the Play services app: hands out the wallet objects client (the stand-in has no
// environments or themes, so the options change nothing).
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {

    private Wallet() { }

    public static WalletObjectsClient getWalletObjectsClient(Activity activity, WalletOptions options) {
        return new WalletObjectsClient();
    }

    public static final class WalletOptions {

        private WalletOptions() { }

        public static final class Builder {

            public Builder setEnvironment(int environment) {
                return this;
            }

            public Builder setTheme(int theme) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
