// Stand-in for Play services Wallet (com.google.android.gms.wallet), which the registry does not serve
// and which needs the Play services app: hands out the wallet objects client with the chosen options.
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {

    private Wallet() { }

    public static WalletObjectsClient getWalletObjectsClient(Activity activity, WalletOptions options) {
        return new WalletObjectsClient();
    }

    public static final class WalletOptions {
        public final int environment;
        public final int theme;

        private WalletOptions(Builder builder) {
            environment = builder.environment;
            theme = builder.theme;
        }

        public static final class Builder {
            private int environment;
            private int theme;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(this);
            }
        }
    }
}
