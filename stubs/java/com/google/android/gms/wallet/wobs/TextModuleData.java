// Stand-in for Play services Wallet (com.google.android.gms.wallet.wobs), which the registry does not
// serve: a header and body text shown on a wallet object.
package com.google.android.gms.wallet.wobs;

public final class TextModuleData {

    public TextModuleData(String header, String body) {
    }
}
