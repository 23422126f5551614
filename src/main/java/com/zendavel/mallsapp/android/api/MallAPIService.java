/*
 * Declares read-only mall endpoints: master data, promotion, parking and exclusive offers,
 * transportation, system parameters, force-update data and cinema listings. Most responses arrive
 * inside BaseResponse, while the cinema calls map straight to their own response types. Parameter
 * names differ from endpoint to endpoint (lang versus language, mall as a path segment versus a
 * query parameter), so each method must keep the exact spelling the server expects. The nested
 * classes hold constant ids for the mall and masterData values.
 */
package com.zendavel.mallsapp.android.api;

import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemForceUpdateData;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.api.models.malls.Transportations;
import com.zendavel.mallsapp.android.api.models.rewards.ExclusiveOffer;
import com.zendavel.mallsapp.android.api.models.rewards.ParkingOffer;
import com.zendavel.mallsapp.android.api.models.rewards.PromotionOffer;
import com.zendavel.mallsapp.android.api.models.user.UserResponseExclusiveOffers;
import com.zendavel.mallsapp.android.api.models.user.UserResponseMovieList;
import com.zendavel.mallsapp.android.api.models.user.UserResponseMovieScheduleList;
import com.zendavel.mallsapp.android.api.models.user.UserResponseParkingOffers;
import com.zendavel.mallsapp.android.api.models.user.UserResponsePromotionOffers;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MallAPIService {

    /**
     * Values for the masterData query parameter, choosing which reference list the masterData
     * endpoint returns; for example, FLOOR sends masterData=2.
     */
    class MasterDataTypes {
        public static final String SHOP_CATEGORY = "1";
        public static final String FLOOR = "2";
        public static final String COUNTRY = "3";
        public static final String MALL = "4";
        public static final String TRANSPORTATION_TYPE = "5";
        public static final String EXCLUSIVE_OFFER_REFINE = "6";
        public static final String MEMBER_CLUB_INFO = "7";
        public static final String PAYMENT_TYPES = "8";
    }

    /**
     * Mall ids as strings, used either as the {mall} path segment or as a mall query value; for
     * example, "1" turns the master data path into api/malls/1/masterData.
     */
    class MallIds {
        public static final String HARBOUR_CITY = "1";
        public static final String TIMES_SQUARE = "2";
        public static final String PLAZA_HOLLYWOOD = "3";
    }

    /**
     * The three masterData methods share one URL and differ only in the member, language and
     * source parameters they add.
     */
    @GET("api/malls/{mall}/masterData")
    Call<BaseResponse<MallResponseMasterData>> getMasterData(@Path("mall") String mall,
                                                             @Query("masterData") String masterData);

    @GET("api/malls/{mall}/masterData")
    Call<BaseResponse<MallResponseMasterData>> getMasterDataWithMemberInfo(@Path("mall") String mall,
                                                                           @Query("memberClub") String memberClubId,
                                                             @Query("masterData") String masterData);

    /**
     * Passes source and member credentials itself. On BaseAPI's client, the member interceptor
     * fills in memberNo, sessionKey and memberClub only where these arguments were null and so
     * left out by Retrofit.
     */
    @GET("api/malls/{mall}/masterData")
    Call<BaseResponse<MallResponseMasterData>> getMasterDataWithPaymentTypes(@Path("mall") String mall,
                                                                             @Query("lang") String language,
                                                                             @Query("masterData") String masterData,
                                                                             @Query("memberClub") String memberClubId,
                                                                             @Query("memberNo") String memberNo,
                                                                             @Query("sessionKey") String sessionKey,
                                                                             @Query("source") String source);

    /**
     * isFavouriteListOnly is a String so it can be omitted with null. The text "true" makes this a
     * login-only request for BaseAPI's sign-in check when no member is logged in.
     */
    @GET("api/malls/{mall}/promotionOfferList")
    Call<BaseResponse<UserResponsePromotionOffers>> getPromotionOfferList(@Path("mall") String mall,
                                                                          @Query("lang") String language,
                                                                          @Query("memberNo") String memberNo,
                                                                          @Query("sessionKey") String sessionKey,
                                                                          @Query("isFavouriteListOnly") String isFavouriteListOnly);

    @GET("api/malls/promotionOfferDetail")
    Call<BaseResponse<PromotionOffer>> getPromotionOfferDetail(@Query("lang") String language,
                                                               @Query("memberNo") String memberNo,
                                                               @Query("sessionKey") String sessionKey,
                                                               @Query("offerId") String offerId);

    /**
     * Same shape as the promotion list, but the language parameter is spelled language instead of
     * lang.
     */
    @GET("api/malls/{mall}/parkingOfferList")
    Call<BaseResponse<UserResponseParkingOffers>> getParkingOfferList(@Path("mall") String mall,
                                                                      @Query("language") String language,
                                                                      @Query("memberNo") String memberNo,
                                                                      @Query("sessionKey") String sessionKey,
                                                                      @Query("isFavouriteListOnly") String isFavouriteListOnly);

    @GET("api/malls/parkingOfferDetail")
    Call<BaseResponse<ParkingOffer>> getParkingOfferDetail(@Query("lang") String language,
                                                           @Query("memberNo") String memberNo,
                                                           @Query("sessionKey") String sessionKey,
                                                           @Query("offerId") String offerId);

    /**
     * Unlike the offer list calls above, mall is sent as a query parameter here instead of a path
     * segment.
     */
    @GET("api/malls/exclusiveOfferList")
    Call<BaseResponse<UserResponseExclusiveOffers>> getExclusiveOfferList(@Query("mall") String mall,
                                                                          @Query("lang") String language,
                                                                          @Query("memberNo") String memberNo,
                                                                          @Query("sessionKey") String sessionKey,
                                                                          @Query("type") String typeId,
                                                                          @Query("memberClub") String memberClubId,
                                                                          @Query("memberTier") String memberTier
    );

    @GET("api/malls/exclusiveOffer")
    Call<BaseResponse<ExclusiveOffer>> getExclusiveOfferDetail(@Query("mall") String mall,
                                                               @Query("lang") String language,
                                                               @Query("memberNo") String memberNo,
                                                               @Query("sessionKey") String sessionKey,
                                                               @Query("exclusiveOfferId") String exclusiveOfferId
    );

    /**
     * typeId is sent as a query parameter, and a null argument leaves it out.
     */
    @GET("api/malls/{mall}/transportation")
    Call<BaseResponse<Transportations>> getTransportations(@Path("mall") String mall,
                                                           @Query("typeId") String typeId);

    /**
     * Both system calls take only the language and return a list inside BaseResponse.
     */
    @GET("api/Wharf/ActiveSystemParam")
    Call<BaseResponse<List<ActiveSystemParam>>> activeSystemParam(@Query("language") String language);

    @GET("api/Wharf/ActiveSystemForceUpdate")
    Call<BaseResponse<List<ActiveSystemForceUpdateData>>> activeSystemForceUpdate(@Query("language") String language);

    /**
     * The cinema responses are not wrapped in BaseResponse. trailer is passed as text, and a null
     * argument omits it.
     */
    @GET("api/cinema/movieList")
    Call<UserResponseMovieList> getMovieList(@Query("language") String language,
                                            @Query("movieType") String movieType,
                                            @Query("cinemaId") String cinemaId,
                                            @Query("trailer") String trailer
    );

    /**
     * cinemaId and movieId are both query values, and a null argument drops that parameter.
     */
    @GET("api/cinema/movieSchedule")
    Call<UserResponseMovieScheduleList> getMovieScheduleList(@Query("language") String language,
                                                        @Query("cinemaId") String cinemaId,
                                                        @Query("movieId") String movieId
    );
}
