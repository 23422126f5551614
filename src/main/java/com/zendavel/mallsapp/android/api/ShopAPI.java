package com.zendavel.mallsapp.android.api;

import android.content.Context;

/**
 * Client for the shop endpoints on APIConstant's base URL.
 */
public class ShopAPI extends BaseAPI {
    public ShopAPI(Context context) {
        super(context);
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call.
     */
    public ShopAPIService getAPIService() {
        return getRetrofitBuilder()
                .baseUrl(APIConstant.getBaseUrl())
                .build()
                .create(ShopAPIService.class);
    }
}
