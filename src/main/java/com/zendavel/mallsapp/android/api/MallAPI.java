package com.zendavel.mallsapp.android.api;

import android.content.Context;

/**
 * Client for the mall endpoints on APIConstant's base URL.
 */
public class MallAPI extends BaseAPI {
    public MallAPI(Context context) {
        super(context);
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call.
     */
    public MallAPIService getAPIService() {
        return getRetrofitBuilder()
                .baseUrl(APIConstant.getBaseUrl())
                .build()
                .create(MallAPIService.class);
    }
}
