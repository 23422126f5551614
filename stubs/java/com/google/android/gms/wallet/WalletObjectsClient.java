// Stand-in for Play services Wallet (com.google.android.gms.wallet), which the registry does not serve
// and which needs the Play services app, absent here (a host service): it answers each save with a
// successful task, as Wallet does once the user saves the object.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class WalletObjectsClient {

    WalletObjectsClient() { }

    public Task<Void> createWalletObjects(CreateWalletObjectsRequest request) {
        return Tasks.forResult(null);
    }
}
