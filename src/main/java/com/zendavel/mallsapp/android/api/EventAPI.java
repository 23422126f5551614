package com.zendavel.mallsapp.android.api;

import android.content.Context;

/**
 * Client for the event endpoints on APIConstant's base URL.
 */
public class EventAPI extends BaseAPI {
    public EventAPI(Context context) {
        super(context);
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call.
     */
    public EventAPIService getAPIService() {
        return getRetrofitBuilder()
                .baseUrl(APIConstant.getBaseUrl())
                .build()
                .create(EventAPIService.class);
    }
}
