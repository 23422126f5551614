/*
 * Declares the mall event endpoints: registration event lists and details, event lists with
 * several filters, registration submission and case creation. Several methods target the same URL
 * and differ only in which query parameters they send. Retrofit omits null arguments, so any
 * filter typed as String can be switched off by passing null. The memberClub values come from
 * MemberClubs.
 */
package com.zendavel.mallsapp.android.api;

import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.events.Events;
import com.zendavel.mallsapp.android.api.models.events.RegistrationEvent;
import com.zendavel.mallsapp.android.api.models.events.RegistrationEvents;
import com.zendavel.mallsapp.android.api.models.events.eventRegistrationRequest;
import com.zendavel.mallsapp.android.api.models.malls.CaseRequestCreate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EventAPIService {
    /**
     * Club ids, numbered "1" to "5", in the string form that the memberClub query parameter
     * carries.
     */
    class MemberClubs {
        public static final String HARBOUR_CITY_VIC_CLUB = "1";
        public static final String TIMES_SQUARE_VIC_CLUB = "2";
        public static final String TIMES_SQUARE_BEAUTY_VIC_CLUB = "3";
        public static final String PLAZA_HOLLYWOOD_VIC_CLUB = "4";
        public static final String PLAZA_HOLLYWOOD_BEAUTY_VIC_CLUB = "5";
    }

    @GET("api/malls/{mall}/registrationEvents")
    Call<BaseResponse<RegistrationEvents>> getRegistrationEventsList(@Path("mall") String mall,
                                                                     @Query("language") String language,
                                                                     @Query("memberClub") String memberClubId);

    @GET("api/malls/registrationEventDetail")
    Call<BaseResponse<RegistrationEvent.RegistrationEventDetail>> getRegistrationEventsDetail(@Query("language") String language,
                                                                                               @Query("eventId") String eventId,
                                                                                               @Query("date") String date);

    /**
     * getEventDetail and getRegEventDetail build identical requests to the same endpoint and
     * return the same type.
     */
    @GET("api/malls/{mall}/eventDetail")
    Call<BaseResponse<Event.EventDetail>> getEventDetail(@Path("mall") String mall,
                                                         @Query("memberClub") String memberClub,
                                                         @Query("eventId") String eventId);

    @GET("api/malls/{mall}/eventDetail")
    Call<BaseResponse<Event.EventDetail>> getRegEventDetail(@Path("mall") String mall,
                                                            @Query("memberClub") String memberClub,
                                                            @Query("eventId") String eventId);

    /**
     * Passes member credentials itself. Boolean query values are sent as the text true or false
     * and, being primitives, are always included.
     */
    @GET("api/malls/{mall}/events")
    Call<BaseResponse<Events>> getVICPageEvents(@Path("mall") String mall,
                                                @Query("lang") String language,
                                                @Query("memberClub") String memberClubId,
                                                @Query("memberNo") String memberNo,
                                                @Query("sessionKey") String sessionKey,
                                                @Query("memberTierId") String memberTierId,
                                                @Query("isNew") boolean isNew);

    /**
     * Sends no filter at all, so the server's defaults decide which events come back.
     */
    @GET("api/malls/{mall}/events")
    Call<BaseResponse<Events>> promotionMessageEvent(@Path("mall") String mall);

    @GET("api/malls/{mall}/events")
    Call<BaseResponse<Events>> getEvents(@Path("mall") String mall,
                                         @Query("memberClub") String memberClub,
                                         @Query("isNew") boolean isNew,
                                         @Query("isSpecial") boolean isSpecial,
                                         @Query("type") String typeId);

    /**
     * Every filter is a String, so any of them can be left out with null. On BaseAPI's client,
     * passing "true" for isFavouriteListOnly while logged out opens sign-in and fails the call
     * with code 600, unless that BaseAPI is silent.
     */
    @GET("api/malls/{mall}/events")
    Call<BaseResponse<Events>> getEventsFullList(@Path("mall") String mall,
                                                 @Query("memberClub") String memberClub,
                                                 @Query("isNew") String isNew,
                                                 @Query("isSpecial") String isSpecial,
                                                 @Query("isPromotional") String isPromotional,
                                                 @Query("isFavouriteListOnly") String isFavouriteListOnly,
                                                 @Query("type") String typeId);

    /**
     * The response carries a BaseResponse nested as the data of another, and the request body is
     * JSON serialized by Gson.
     */
    @POST("api/malls/eventRegistration")
    Call<BaseResponse<BaseResponse>> eventRegistration(@Body eventRegistrationRequest request);

    /**
     * Posted under the malls path with a CaseRequestCreate body, and returns the same nested
     * response type.
     */
    @POST("api/malls/createCase")
    Call<BaseResponse<BaseResponse>> createCase(@Body CaseRequestCreate request);
}
