/*
 * Declares the Retrofit GET endpoints that fetch a mall's shop list and a single shop's details.
 * Every method puts the mall identifier into the {mall} path segment and sends filters as query
 * parameters. Retrofit leaves out any query parameter whose value is null, so unused String
 * filters can be passed as null. Each call yields a BaseResponse whose data is either a Shops list
 * or a Shop.ShopDetail, and the nested DiningTypes constants supply values for the isDining
 * filter.
 */
package com.zendavel.mallsapp.android.api;

import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.api.models.shops.Shops;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShopAPIService {
    /**
     * isNew is a primitive boolean, so this request always sends it as true or false; use
     * getShopsFullList when the new-shop filter should be left out entirely.
     */
    @GET("api/malls/{mall}/shops")
    Call<BaseResponse<Shops>> getShops(@Path("mall") String mall,
                                       @Query("isDining") String isDining,
                                       @Query("isNew") boolean isNew,
                                       @Query("shopCategory") String shopCategory,
                                       @Query("shopSubCategory") String shopSubCategory,
                                       @Query("floor") String floor);

    /**
     * Takes the same filters as getShops but hits the happyRewardShops path, and adds an A–Z
     * filter plus the member's club, number and session key.
     */
    @GET("api/malls/{mall}/happyRewardShops")
    Call<BaseResponse<Shops>> getReceiptUploadShopList(@Path("mall") String mall,
                                                       @Query("isDining") String isDining,
                                                       @Query("isNew") boolean isNew,
                                                       @Query("shopCategory") String shopCategory,
                                                       @Query("shopSubCategory") String shopSubCategory,
                                                       @Query("floor") String floor,
                                                       @Query("AZfilter") String AZfilter,
                                                       @Query("memberClub") String memberClub,
                                                       @Query("memberNo") String memberNo,
                                                       @Query("sessionKey") String sessionKey);

    /**
     * Shares the path of getShops but takes isNew as a String, so passing null drops that filter;
     * it also adds promotional and favourite-list filters.
     */
    @GET("api/malls/{mall}/shops")
    Call<BaseResponse<Shops>> getShopsFullList(@Path("mall") String mall,
                                               @Query("isDining") String isDining,
                                               @Query("isNew") String isNew,
                                               @Query("shopCategory") String shopCategory,
                                               @Query("shopSubCategory") String shopSubCategory,
                                               @Query("floor") String floor,
                                               @Query("isPromotional") String isPromotional,
                                               @Query("isFavouriteListOnly") String isFavouriteListOnly);

    /**
     * Looks a shop up by its shop id; getShopDetailByPoiNo uses the same path but keys the lookup
     * by POINo instead.
     */
    @GET("api/malls/{mall}/shopDetail")
    Call<BaseResponse<Shop.ShopDetail>> getShopDetail(@Path("mall") String mall,
                                                      @Query("shopId") String shopId);

    @GET("api/malls/{mall}/shopDetail")
    Call<BaseResponse<Shop.ShopDetail>> getShopDetailByPoiNo(@Path("mall") String mall,
                                                             @Query("POINo") String poiNo);

    /**
     * String values for the isDining query parameter, which every method above declares as a
     * String.
     */
    class DiningTypes {

        /**
         * All Shops
         */
        public static final String ALL_SHOPS = "1";
        /**
         * Dinning Shops Only
         */
        public static final String DINNING_SHOPS = "2";
        /**
         * Exclude Dinning Shops
         */
        public static final String EXCLUDE_DINNING_SHOPS = "3";
        /**
         * Default
         */
        public static final String DEFAULT = "0";
    }
}
