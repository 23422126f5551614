package com.zendavel.mallsapp.android.api;

import android.content.Context;

/**
 * Client for the facility endpoints on APIConstant's base URL.
 */
public class FacilityAPI extends BaseAPI {
    public FacilityAPI(Context context) {
        super(context);
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call.
     */
    public FacilityAPIService getAPIService() {
        return getRetrofitBuilder()
                .baseUrl(APIConstant.getBaseUrl())
                .build()
                .create(FacilityAPIService.class);
    }
}
