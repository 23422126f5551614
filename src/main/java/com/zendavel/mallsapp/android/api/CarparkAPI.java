package com.zendavel.mallsapp.android.api;

import android.content.Context;

/**
 * Client for the carpark endpoints on APIConstant's base URL.
 */
public class CarparkAPI extends BaseAPI {
    public CarparkAPI(Context context) {
        super(context);
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call.
     */
    public CarparkAPIService getAPIService() {
        return getRetrofitBuilder()
                .baseUrl(APIConstant.getBaseUrl())
                .build()
                .create(CarparkAPIService.class);
    }
}
