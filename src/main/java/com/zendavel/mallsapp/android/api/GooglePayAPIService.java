/*
 * Declares endpoints to read, add and update a loyalty card; their responses map directly to their
 * own types instead of being wrapped in BaseResponse.
 */
package com.zendavel.mallsapp.android.api;

import com.zendavel.mallsapp.android.api.models.googlePay.AddLoyaltyCardResponse;
import com.zendavel.mallsapp.android.api.models.googlePay.GetLoyaltyCardResponse;
import com.zendavel.mallsapp.android.api.models.googlePay.UpdateLoyaltyCardResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GooglePayAPIService {
    /**
     * mall and memberId identify the card; a null argument drops that parameter from the URL.
     */
    @GET("api/googlePay/getLoyaltyCard")
    Call<GetLoyaltyCardResponse> getLoyaltyCard(@Query("mall") String mall,
                                                @Query("memberId") String memberId);

    /**
     * Both POST methods carry every value, points included as a String, in the query string; no
     * request body is declared.
     */
    @POST("api/googlePay/addLoyaltyCard")
    Call<AddLoyaltyCardResponse> addLoyaltyCard(@Query("mall") String mall,
                                                 @Query("memberId") String memberId,
                                                 @Query("userName") String userName,
                                                 @Query("points") String points);

    @POST("api/googlePay/updateLoyaltyCard")
    Call<UpdateLoyaltyCardResponse> updateLoyaltyCard(@Query("mall") String mall,
                                                    @Query("memberId") String memberId,
                                                    @Query("userName") String userName,
                                                    @Query("points") String points);
}
