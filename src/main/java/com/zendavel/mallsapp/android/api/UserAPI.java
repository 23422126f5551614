package com.zendavel.mallsapp.android.api;

import android.content.Context;

/**
 * Client for the user endpoints on APIConstant's base URL.
 */
public class UserAPI extends BaseAPI {
    public UserAPI(Context context) {
        super(context);
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call.
     */
    public UserAPIService getAPIService() {
        return getRetrofitBuilder()
                .baseUrl(APIConstant.getBaseUrl())
                .build()
                .create(UserAPIService.class);
    }
}
