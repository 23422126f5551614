// Stand-in for Play services Wallet (com.google.android.gms.wallet), which the registry does not serve
// and which needs the Play services app, absent here (a host service): it keeps each object it is asked
// to save (see REQUESTS) and answers with a successful task, as Wallet does once the user saves it.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalletObjectsClient {

    /** Every save request handed to any client, oldest first. */
    public static final List<CreateWalletObjectsRequest> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    WalletObjectsClient() { }

    public Task<Void> createWalletObjects(CreateWalletObjectsRequest request) {
        REQUESTS.add(request);
        return Tasks.forResult(null);
    }
}
