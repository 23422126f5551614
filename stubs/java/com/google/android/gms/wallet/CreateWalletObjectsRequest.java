// Stand-in for Play services Wallet (com.google.android.gms.wallet), which the registry does not serve:
// a request to save a loyalty object.
package com.google.android.gms.wallet;

public final class CreateWalletObjectsRequest {

    private CreateWalletObjectsRequest() { }

    public static Builder newBuilder() {
        return new CreateWalletObjectsRequest().new Builder();
    }

    public final class Builder {
        private Builder() { }

        public Builder setLoyaltyWalletObject(LoyaltyWalletObject object) {
            return this;
        }

        public CreateWalletObjectsRequest build() {
            return CreateWalletObjectsRequest.this;
        }
    }
}
