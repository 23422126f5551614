// Stand-in for Play services Wallet (com.google.android.gms.wallet), which the registry does not serve:
// a loyalty card, built from the fields the app sets.
package com.google.android.gms.wallet;

import com.google.android.gms.wallet.wobs.TextModuleData;

import java.util.Collection;

public final class LoyaltyWalletObject {

    private LoyaltyWalletObject() { }

    public static Builder newBuilder() {
        return new LoyaltyWalletObject().new Builder();
    }

    public final class Builder {
        private Builder() { }

        public Builder setIssuerName(String value) { return this; }
        public Builder setProgramName(String value) { return this; }
        public Builder setClassId(String value) { return this; }
        public Builder setId(String value) { return this; }
        public Builder setAccountName(String value) { return this; }
        public Builder setAccountId(String value) { return this; }

        public Builder addTextModulesData(Collection<TextModuleData> data) {
            return this;
        }

        public LoyaltyWalletObject build() {
            return LoyaltyWalletObject.this;
        }
    }
}
