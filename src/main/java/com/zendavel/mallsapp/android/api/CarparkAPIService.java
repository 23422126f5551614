/*
 * Declares the car park endpoints as Retrofit calls, with paths relative to the base URL that the
 * building Retrofit instance is given. Through BaseAPI's client, URLs under api/carpark keep HTTP
 * 200 even when the body carries a nonzero code, so callers read that code from the typed
 * response.
 */
package com.zendavel.mallsapp.android.api;

import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkCarLocation;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkRedemption;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkResponse;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkResponseCarParkList;
import com.zendavel.mallsapp.android.api.models.carpark.Vacancy;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CarparkAPIService {
    /**
     * Retrofit leaves out any query parameter whose argument is null, so a null floorId requests
     * car park data without a floor filter.
     */
    @GET("api/carpark/getCarPark")
    Call<BaseResponse<CarparkResponseCarParkList>> getCarPark(@Query("language") String language,
                                                              @Query("mall") String mallId,
                                                              @Query("floor") String floorId
    );

    /**
     * If memberNo or sessionKey is null, Retrofit omits it, and for a logged-in member on
     * BaseAPI's client the member interceptor then fills it in.
     */
    @GET("api/carpark/vacancy")
    Call<CarparkResponse<Vacancy>> vacancy(@Query("lang") String language,
                                           @Query("mall") String mallId,
                                           @Query("memberNo") String memberNo,
                                           @Query("sessionKey") String sessionKey
    );

    @GET("api/carpark/carLocation")
    Call<CarparkCarLocation> carLocation(@Query("mall") String mall,
                                        @Query("carPlate") String carPlate,
                                        @Query("cardNo") String cardNo,
                                        @Query("randomNumber") String randomNumber,
                                        @Query("hashKey") String hashKey
    );

    /**
     * The Gson converter serializes the request object to JSON as the POST body.
     */
    @POST("api/carpark/carparkRedemption")
    Call<BaseResponse<BaseData>> carparkRedemption(@Body CarparkRedemption request);

}
