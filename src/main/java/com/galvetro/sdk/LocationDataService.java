package com.galvetro.sdk;

import com.galvetro.sdk.data.model.MappingConfigResponse;

import java.util.Map;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

/**
 * The positioning data API, relative to the SDK's base host URL.
 */
interface LocationDataService {

    /** {"data_version": ..} */
    @GET("api/venues/{venue}/fingerprint/version")
    Single<Map<String, String>> getFingerprintVersion(@Path("venue") String venueCode);

    /** The venue data file that the positioning engine loads */
    @Streaming
    @GET("api/venues/{venue}/fingerprint")
    Single<ResponseBody> getFingerprintData(@Path("venue") String venueCode);

    @GET("api/venues/{venue}/location-mapping")
    Single<MappingConfigResponse> getLocationMapping(@Path("venue") String venueCode);
}
