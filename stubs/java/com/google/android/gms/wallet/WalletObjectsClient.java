// Stand-in for Play services Wallet (com.google.android.gms.wallet), which the registry does not serve
// and which needs the Play services app, absent here: it records each save request it is handed (see
// REQUESTS), then answers as Play services would when it can't be reached, with a failed task whose
// status is API_NOT_CONNECTED.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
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
        return Tasks.forException(new ApiException(
                new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Play services is not available on this device")));
    }
}
