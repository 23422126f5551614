// Stand-in for Play services Wallet (com.google.android.gms.wallet), which the registry does not serve:
// a loyalty card with the fields the app sets.
package com.google.android.gms.wallet;

import com.google.android.gms.wallet.wobs.TextModuleData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LoyaltyWalletObject {

    String issuerName;
    String programName;
    String classId;
    String id;
    String accountName;
    String accountId;
    final List<TextModuleData> textModulesData = new ArrayList<>();

    private LoyaltyWalletObject() { }

    public static Builder newBuilder() {
        return new LoyaltyWalletObject().new Builder();
    }

    public String getAccountId() { return accountId; }

    public final class Builder {
        private Builder() { }

        public Builder setIssuerName(String value) { issuerName = value; return this; }
        public Builder setProgramName(String value) { programName = value; return this; }
        public Builder setClassId(String value) { classId = value; return this; }
        public Builder setId(String value) { id = value; return this; }
        public Builder setAccountName(String value) { accountName = value; return this; }
        public Builder setAccountId(String value) { accountId = value; return this; }

        public Builder addTextModulesData(Collection<TextModuleData> data) {
            textModulesData.addAll(data);
            return this;
        }

        public LoyaltyWalletObject build() {
            return LoyaltyWalletObject.this;
        }
    }
}
