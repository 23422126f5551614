/*
 * Creates the loyalty-card service from BaseAPI's interceptor client and APIConstant's base URL,
 * building a new client on each call.
 */
package com.zendavel.mallsapp.android.api;

import android.content.Context;

public class GooglePayAPI extends BaseAPI {
    public GooglePayAPI(Context context) {
        super(context);
    }

    public GooglePayAPIService getAPIService() {
        return getRetrofitBuilder()
                .baseUrl(APIConstant.getBaseUrl())
                .build()
                .create(GooglePayAPIService.class);
    }
}
