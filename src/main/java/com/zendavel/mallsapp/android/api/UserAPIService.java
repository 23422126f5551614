/*
 * Declares the Retrofit endpoints for member accounts: login and logout, passwords, rewards,
 * coupons, gifts, inbox messages, profile and verification, app preferences, push tags and sales
 * transactions. POST methods hand a request object to Retrofit as the body, serialized by whatever
 * converter the Retrofit instance is built with. GET methods send every value as a query
 * parameter. Calls that act for a member carry memberNo, sessionKey and memberClub, either as
 * queries or inside the body object. Every method returns a Call whose BaseResponse envelope
 * reports the outcome through its code and messages, and the nested ProfileTypes constants choose
 * the profile section returned.
 */
package com.zendavel.mallsapp.android.api;

import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.coupons.Coupon;
import com.zendavel.mallsapp.android.api.models.inboxes.Inbox;
import com.zendavel.mallsapp.android.api.models.rewards.Gift;
import com.zendavel.mallsapp.android.api.models.rewards.Reward;
import com.zendavel.mallsapp.android.api.models.rewards.rewardRedemption;
import com.zendavel.mallsapp.android.api.models.user.AppPreference;
import com.zendavel.mallsapp.android.api.models.user.UserRequestActivation;
import com.zendavel.mallsapp.android.api.models.user.UserRequestAppPreference;
import com.zendavel.mallsapp.android.api.models.user.UserRequestCreateMemberActivity;
import com.zendavel.mallsapp.android.api.models.user.UserRequestLogin;
import com.zendavel.mallsapp.android.api.models.user.UserRequestLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserRequestLogout;
import com.zendavel.mallsapp.android.api.models.user.UserRequestMemberSuspend;
import com.zendavel.mallsapp.android.api.models.user.UserRequestProfileUpdate;
import com.zendavel.mallsapp.android.api.models.user.UserRequestRegisterPushTag;
import com.zendavel.mallsapp.android.api.models.user.UserRequestResetPassword;
import com.zendavel.mallsapp.android.api.models.user.UserRequestRewardGift;
import com.zendavel.mallsapp.android.api.models.user.UserRequestRewardRedemption;
import com.zendavel.mallsapp.android.api.models.user.UserRequestUpdateFavouriteList;
import com.zendavel.mallsapp.android.api.models.user.UserRequestUpdatePassword;
import com.zendavel.mallsapp.android.api.models.user.UserRequestVerificationCheckCode;
import com.zendavel.mallsapp.android.api.models.user.UserRequestVerificationEmail;
import com.zendavel.mallsapp.android.api.models.user.UserRequestVerificationMobile;
import com.zendavel.mallsapp.android.api.models.user.UserResponseCoupons;
import com.zendavel.mallsapp.android.api.models.user.UserResponseGifts;
import com.zendavel.mallsapp.android.api.models.user.UserResponseInbox;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLogin;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseMemberSuspend;
import com.zendavel.mallsapp.android.api.models.user.UserResponseProfileBundle;
import com.zendavel.mallsapp.android.api.models.user.UserResponseRewards;
import com.zendavel.mallsapp.android.api.models.user.UserResponseSalesTransaction;
import com.zendavel.mallsapp.android.api.models.user.UserResponseUseECoupon;
import com.zendavel.mallsapp.android.api.models.user.eCouponRequest;
import com.zendavel.mallsapp.android.api.models.user.salesTransactionRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime; each method only creates a Call, and no request
 * is sent until the caller executes or enqueues it.
 */
public interface UserAPIService {
    /**
     * Logout, activation and the password endpoints below share the BaseData payload type, unlike
     * login and loginByMall, which each have their own response model.
     */
    @POST("api/user/logout")
    Call<BaseResponse<BaseData>> logout(@Body UserRequestLogout logout);

    @POST("api/user/login")
    Call<BaseResponse<UserResponseLogin>> login(@Body UserRequestLogin login);

    @POST("api/user/loginByMall")
    Call<BaseResponse<UserResponseLoginByMall>> loginByMall(@Body UserRequestLoginByMall login);

    @POST("api/user/memberSuspend")
    Call<BaseResponse<UserResponseMemberSuspend>> memberSuspend(@Body UserRequestMemberSuspend memberSuspend);

    @POST("api/user/activation")
    Call<BaseResponse<BaseData>> activation(@Body UserRequestActivation activation);

    @POST("api/user/resetPassword")
    Call<BaseResponse<BaseData>> resetPassword(@Body UserRequestResetPassword resetPassword);

    @POST("api/user/updatePassword")
    Call<BaseResponse<BaseData>> updatePassword(@Body UserRequestUpdatePassword updatePassword);

    /**
     * Reward detail sends the member's identity and session alongside the language code, whereas
     * couponDetail below needs only the language and the coupon id.
     */
    @GET("api/user/rewardDetail")
    Call<BaseResponse<Reward>> getRewardDetail(
            @Query("lang") String lang,
            @Query("rewardId") String rewardId,
            @Query("sessionKey") String sessionKey,
            @Query("memberClub") String memberClub,
            @Query("memberNo") String memberNo
    );

    /**
     * Rewards and coupons are listed per mall and member; the coupon list can also be narrowed by
     * couponType and, through isFavouriteListOnly, to favourites.
     */
    @GET("api/user/rewards")
    Call<BaseResponse<UserResponseRewards>> getRewards(
            @Query("lang") String lang,
            @Query("memberNo") String memberNo,
            @Query("sessionKey") String sessionKey,
            @Query("mall") String mall,
            @Query("memberClub") String memberClub
    );

    @GET("api/user/coupons")
    Call<BaseResponse<UserResponseCoupons>> getCoupons(
            @Query("lang") String lang,
            @Query("memberNo") String memberNo,
            @Query("sessionKey") String sessionKey,
            @Query("mall") String mall,
            @Query("memberClub") String memberClub,
            @Query("couponType") String couponType,
            @Query("isFavouriteListOnly") String isFavouriteListOnly
    );

    /**
     * Gift list and gift detail live under api/malls rather than api/user, and the list can be
     * filtered by a status value.
     */
    @GET("api/malls/giftList")
    Call<BaseResponse<UserResponseGifts>> getGifts(

            @Query("memberNo") String memberNo,
            @Query("sessionKey") String sessionKey,
            @Query("mall") String mall,
            @Query("status") String status,
            @Query("memberClub") String memberClub
    );

    @GET("api/malls/giftDetail")
    Call<BaseResponse<Gift>> getGiftDetail(
            @Query("giftId") String giftId,
            @Query("sessionKey") String sessionKey,
            @Query("memberClub") String memberClub,
            @Query("memberNo") String memberNo
    );

    @GET("api/user/couponDetail")
    Call<BaseResponse<Coupon>> getCouponDetail(
            @Query("lang") String lang,
            @Query("couponId") String couponId
    );

    /**
     * Coupon redemption is a GET whose member number, session key and coupon id all go in the
     * query string; the envelope's data is a plain String.
     */
    @GET("api/user/couponRedemption")
    Call<BaseResponse<String>> couponRedemption(
            @Query("memberNo") String memberNo,
            @Query("sessionKey") String sessionKey,
            @Query("couponId") String couponId
    );

    /**
     * Reward redemption posts a request object and returns the rewardRedemption model, while
     * giftRedemption below returns only a String payload.
     */
    @POST("api/user/rewardRedemption")
    Call<BaseResponse<rewardRedemption>> rewardRedemption(@Body UserRequestRewardRedemption rewardRedemption);

    @POST("api/malls/giftRedemption")
    Call<BaseResponse<String>> giftRedemption(@Body UserRequestRewardGift rewardGift);

    /**
     * Inbox messages are listed per member and session; the detail call fetches one message by
     * msgId and language without any member credentials.
     */
    @GET("api/user/vic/messages")
    Call<BaseResponse<UserResponseInbox>> vicGetMessages(
            @Query("lang") String lang,
            @Query("memberNo") String memberNo,
            @Query("sessionKey") String sessionKey
    );

    @GET("api/user/vic/messageDetail")
    Call<BaseResponse<Inbox>> vicGetMessageDetail(
            @Query("lang") String lang,
            @Query("msgId") String msgId
    );

    /**
     * Profile update and the three verification calls each post their own request object and get a
     * String payload; the mobile, email and code-check steps are separate requests, none of which
     * calls another.
     */
    @POST("api/user/vic/profile/update")
    Call<BaseResponse<String>> vicUpdateProfile(@Body UserRequestProfileUpdate profileUpdate);

    @POST("api/user/vic/verification/mobile")
    Call<BaseResponse<String>> vicVerificationMobile(@Body UserRequestVerificationMobile verificationMobile);

    @POST("api/user/vic/verification/email")
    Call<BaseResponse<String>> vicVerificationEmail(@Body UserRequestVerificationEmail verificationEmail);

    @POST("api/user/vic/verification/code")
    Call<BaseResponse<String>> vicVerificationCheckCode(@Body UserRequestVerificationCheckCode verificationCheckCode);

    /**
     * Sends only the type query, one of the ProfileTypes values, so it carries no member
     * credentials; vicGetProfileSpecific hits the same path with memberNo, sessionKey and
     * memberClub added.
     */
    @GET("api/user/vic/profile")
    Call<BaseResponse<UserResponseProfileBundle>> vicGetProfile(
            @Query("type") int type);

    @GET("api/user/vic/profile")
    Call<BaseResponse<UserResponseProfileBundle>> vicGetProfileSpecific(
            @Query("memberNo") String memberNo,
            @Query("sessionKey") String sessionKey,
            @Query("memberClub") String memberClub,
            @Query("type") int type);

    /**
     * Preferences are read per mall, device id and member club, and written back through
     * updateAppPreference.
     */
    @GET("api/user/getAppPreference")
    Call<BaseResponse<AppPreference>> getAppPreference(
            @Query("mall") String mall,
            @Query("deviceId") String deviceId,
            @Query("memberClub") String memberClub
    );

    @POST("api/user/favouriteList/update")
    Call<BaseResponse<String>> updateFavouriteList(@Body UserRequestUpdateFavouriteList updateFavouriteList);

    /**
     * The payload type is a raw BaseResponse, so the data is parsed as a second envelope whose own
     * data field has no declared type.
     */
    @POST("api/user/updateAppPreference")
    Call<BaseResponse<BaseResponse>> updateAppPreference(@Body UserRequestAppPreference updateAppPreference);

    /**
     * Sends a request body and eight query parameters at once; the mall argument goes out under
     * the key mallId, not mall.
     */
    @POST("api/push/registerPushTag")
    Call<BaseResponse<String>> registerPushTag(@Body UserRequestRegisterPushTag registerPushTag,
                                               @Query("tag") String tag,
                                               @Query("platformId") String platformId,
                                               @Query("isActive") String isActive,
                                               @Query("mallId") String mall,
                                               @Query("lang") String lang,
                                               @Query("memberNo") String memberNo,
                                               @Query("sessionKey") String sessionKey,
                                               @Query("memberClub") String memberClub
    );

    /**
     * A POST with no body: the tag and mall travel only in the query string, again under the keys
     * tag and mallId.
     */
    @POST("api/push/unregistersPushTag")
    Call<BaseResponse<String>> unRegistersPushTag(@Query("tag") String tag,
                                               @Query("mallId") String mall
    );

    @POST("api/user/vic/member/activity")
    Call<BaseResponse<String>> vicCreateMemberActivity(@Body UserRequestCreateMemberActivity requestCreateMemberActivity);

    /**
     * salesTransaction posts a new transaction, while getSalesTransaction reads the member's
     * transactions from the same path with GET; its language query key is language, not the lang
     * used by the other endpoints.
     */
    @POST("api/malls/salesTransaction")
    Call<BaseResponse<String>> salesTransaction(@Body salesTransactionRequest salesTransaction);

    /**
     * [POST] Use Voucher Api
     */
    @POST("api/user/useECoupon")
    Call<BaseResponse<UserResponseUseECoupon>> useECoupon(@Body eCouponRequest eCoupon);

    @GET("api/malls/salesTransaction")
    Call<BaseResponse<UserResponseSalesTransaction>> getSalesTransaction(
            @Query("memberNo") String memberNo,
            @Query("memberClub") String memberClub,
            @Query("language") String language
    );

    /**
     * Profile Types
     */
    class ProfileTypes {
        /**
         * Values for the type query parameter of vicGetProfile and vicGetProfileSpecific, numbered
         * consecutively from 1 to 6.
         */
        public static final int DETAILS = 1;
        public static final int MEMBER_CARD = 2;
        public static final int TRANSACTION_HISTORY = 3;
        public static final int POINT = 4;
        public static final int POINT_BUCKET = 5;
        public static final int REWARD_REDEPTION_HISTORY = 6;
    }
}
