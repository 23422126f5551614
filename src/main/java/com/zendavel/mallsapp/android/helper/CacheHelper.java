/*
 * Keeps mall master data, events, shops, dining venues and system parameters in static lists, so
 * screens can show earlier results at once while a Retrofit request refreshes them. Most fetch
 * methods work the same way. If the matching list is non-empty, they pass it to the callback
 * straight away. They then enqueue a request and, when the response and its body both report
 * success, clear the list, refill it and call the callback again. Callers may therefore be called
 * twice, each time with the shared static list itself. System parameters can also be stored as
 * JSON in SharedPreferences and read back by key.
 */
package com.zendavel.mallsapp.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.ShopAPI;
import com.zendavel.mallsapp.android.api.ShopAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.events.Events;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.api.models.shops.Shops;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CacheHelper {
    /**
     * Single-method listener through which each fetch hands back its data; it is only called after
     * a successful response, and a failed or unsuccessful request produces no call at all.
     */
    public interface CacheHelperResponse<T> {
        void onResponse(T data);
    }

    //in memory caching
    public static MallResponseMasterData mallResponseMasterData = new MallResponseMasterData();
    /**
     * These are live caches shared by every caller, and callbacks receive these very list objects,
     * so a later refresh clears and refills a list that a screen may still be holding.
     */
    public static List<Event> events = new ArrayList<>(), eventbanners = new ArrayList<>();
    /**
     * shops and dinings hold the unfiltered results, filteredShops and filteredDinings hold the
     * last filtered query, shopbanners holds the banner query and shopsAll holds the ALL_SHOPS
     * query.
     */
    public static List<Shop> shops = new ArrayList<>(), filteredShops = new ArrayList<>(), shopbanners = new ArrayList<>(), dinings = new ArrayList<>(), filteredDinings = new ArrayList<>(), shopsAll = new ArrayList<>();
    public static List<ActiveSystemParam> activeSystemParams = new ArrayList<>();

    /**
     * Loads shop categories and floors with two chained requests: floors are requested only after
     * categories succeed, and the fresh-data callback fires only once both lists have been stored.
     */
    public  static  void fetchAndCacheMasterData(Context context, CacheHelperResponse<MallResponseMasterData> callback){
        // Both lists must be non-empty for the cached copy to be reported; the network refresh
        // below still runs, so the callback can fire a second time.
        if (mallResponseMasterData.shopCategories.size()>0 && mallResponseMasterData.floors.size()>0) {
            callback.onResponse(mallResponseMasterData);
        }
        new MallAPI(context).getAPIService().getMasterData(PreferenceUtil.getMallId(context), MallAPIService.MasterDataTypes.SHOP_CATEGORY).enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
            @Override
            public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                if(!response.isSuccessful()) return;
                if(!response.body().isSuccess()) return;
                // Categories are replaced before floors load, so if the floor request then fails
                // the object holds new categories beside the old floors and no callback is made.
                mallResponseMasterData.shopCategories.clear();
                mallResponseMasterData.shopCategories.addAll(response.body().data.shopCategories);
                new MallAPI(context).getAPIService().getMasterData(PreferenceUtil.getMallId(context), MallAPIService.MasterDataTypes.FLOOR).enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                        if(!response.isSuccessful()) return;
                        if(!response.body().isSuccess()) return;
                        mallResponseMasterData.floors.clear();
                        mallResponseMasterData.floors.addAll(response.body().data.floors);
                        //all done
                        callback.onResponse(mallResponseMasterData);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {

            }
        });
    }

    /**
     * Events and, when showBanners is true, event banners are fetched by two independent requests
     * whose callbacks may arrive in either order; bannerCallback is only touched when showBanners
     * is true.
     */
    public static void fetchAndCacheEventsAndBanners(Context context, boolean showBanners, CacheHelperResponse<List<Event>> callback, CacheHelperResponse<List<Event>> bannerCallback){
        if (events.size()>0) {
            callback.onResponse(events);
        }
        new EventAPI(context).getAPIService().getEvents(PreferenceUtil.getMallId(context), PreferenceUtil.getMemberClub(context), false, false, "1").enqueue(new Callback<BaseResponse<Events>>() {
            @Override
            public void onResponse(Call<BaseResponse<Events>> call, Response<BaseResponse<Events>> response) {
                if(!response.isSuccessful()) return;
                if(!response.body().isSuccess()) return;
                events.clear();
                events.addAll(response.body().data.events);
                callback.onResponse(events);
            }

            @Override
            public void onFailure(Call<BaseResponse<Events>> call, Throwable t) {

            }
        });
        if (showBanners) {
            if (eventbanners.size()>0) {
                bannerCallback.onResponse(eventbanners);
            }
            new EventAPI(context).getAPIService().getEventsFullList(PreferenceUtil.getMallId(context), PreferenceUtil.getMemberClub(context), "false", "false", "true", "false", "1").enqueue(new Callback<BaseResponse<Events>>() {
                @Override
                public void onResponse(Call<BaseResponse<Events>> call, Response<BaseResponse<Events>> response) {
                    if(!response.isSuccessful()) return;
                    if(!response.body().isSuccess()) return;
                    eventbanners.clear();
                    eventbanners.addAll(response.body().data.events);
                    bannerCallback.onResponse(eventbanners);
                }

                @Override
                public void onFailure(Call<BaseResponse<Events>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * When all three filters are null, the full dining list is served from and stored into
     * dinings. Any non-null filter sends a filtered query with no early cached response, and its
     * result goes only to filteredDinings, leaving dinings as it was.
     */
    public static void fetchAndCacheDining(Context context, String shopCategoryId, String keyword, String floorId, CacheHelperResponse<List<Shop>> callback){
        if (shopCategoryId==null && keyword==null && floorId==null){
            if(dinings.size()>0) {
                callback.onResponse(dinings);
            }
            //get all
            new ShopAPI(context).getAPIService().getShops(PreferenceUtil.getMallId(context), ShopAPIService.DiningTypes.DINNING_SHOPS, false, shopCategoryId, keyword, floorId).enqueue(new Callback<BaseResponse<Shops>>() {
                @Override
                public void onResponse(Call<BaseResponse<Shops>> call, Response<BaseResponse<Shops>> response) {
                    if(!response.isSuccessful()) return;
                    if(!response.body().isSuccess()) return;
                    dinings.clear();
                    dinings.addAll(response.body().data.shops);
                    callback.onResponse(dinings);
                    // A full refresh also empties filteredDinings, discarding the last filtered
                    // result.
                    filteredDinings.clear();
                }

                @Override
                public void onFailure(Call<BaseResponse<Shops>> call, Throwable t) {

                }
            });
        } else {
            //get only
            new ShopAPI(context).getAPIService().getShops(PreferenceUtil.getMallId(context), ShopAPIService.DiningTypes.DINNING_SHOPS, false, shopCategoryId, keyword, floorId).enqueue(new Callback<BaseResponse<Shops>>() {
                @Override
                public void onResponse(Call<BaseResponse<Shops>> call, Response<BaseResponse<Shops>> response) {
                    if(!response.isSuccessful()) return;
                    if(!response.body().isSuccess()) return;
                    filteredDinings.clear();
                    filteredDinings.addAll(response.body().data.shops);
                    callback.onResponse(filteredDinings);
                }

                @Override
                public void onFailure(Call<BaseResponse<Shops>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Same split as fetchAndCacheDining but with EXCLUDE_DINNING_SHOPS, storing into shops or
     * filteredShops; the banner request that follows is separate from the shop request and does
     * not use the caller's filters.
     */
    public static void fetchAndCacheShopsAndBanners(Context context, String shopCategoryId, String keyword, String floorId, boolean showBanners, CacheHelperResponse<List<Shop>> callback, CacheHelperResponse<List<Shop>> bannerCallback){
        if (shopCategoryId==null && keyword==null && floorId==null){
            if(shops.size()>0) {
                callback.onResponse(shops);
            }
            //get all (default)
            new ShopAPI(context).getAPIService().getShops(PreferenceUtil.getMallId(context), ShopAPIService.DiningTypes.EXCLUDE_DINNING_SHOPS, false, shopCategoryId, keyword, floorId).enqueue(new Callback<BaseResponse<Shops>>() {
                @Override
                public void onResponse(Call<BaseResponse<Shops>> call, Response<BaseResponse<Shops>> response) {
                    if(!response.isSuccessful()) return;
                    if(!response.body().isSuccess()) return;
                    shops.clear();
                    shops.addAll(response.body().data.shops);
                    callback.onResponse(shops);
                    // A full refresh also empties filteredShops, discarding the last filtered
                    // result.
                    filteredShops.clear();
                }

                @Override
                public void onFailure(Call<BaseResponse<Shops>> call, Throwable t) {

                }
            });
        } else {
            //get only
            new ShopAPI(context).getAPIService().getShops(PreferenceUtil.getMallId(context), ShopAPIService.DiningTypes.EXCLUDE_DINNING_SHOPS, false, shopCategoryId, keyword, floorId).enqueue(new Callback<BaseResponse<Shops>>() {
                @Override
                public void onResponse(Call<BaseResponse<Shops>> call, Response<BaseResponse<Shops>> response) {
                    if(!response.isSuccessful()) return;
                    if(!response.body().isSuccess()) return;
                    filteredShops.clear();
                    filteredShops.addAll(response.body().data.shops);
                    callback.onResponse(filteredShops);
                }

                @Override
                public void onFailure(Call<BaseResponse<Shops>> call, Throwable t) {

                }
            });
        }
        if (showBanners) {
            if (shopbanners.size()>0) {
                bannerCallback.onResponse(shopbanners);
            }
            // No category, keyword or floor is passed here, so shopbanners holds the same query
            // result whatever filters the caller used.
            new ShopAPI(context).getAPIService().getShopsFullList(PreferenceUtil.getMallId(context), ShopAPIService.DiningTypes.EXCLUDE_DINNING_SHOPS, "true", null, null, null, "false", "false").enqueue(new Callback<BaseResponse<Shops>>() {
                @Override
                public void onResponse(Call<BaseResponse<Shops>> call, Response<BaseResponse<Shops>> response) {
                    if(!response.isSuccessful()) return;
                    if(!response.body().isSuccess()) return;
                    shopbanners.clear();
                    shopbanners.addAll(response.body().data.shops);
                    bannerCallback.onResponse(shopbanners);
                }

                @Override
                public void onFailure(Call<BaseResponse<Shops>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Uses ALL_SHOPS with no filters and is kept in shopsAll, so it never overwrites the shops or
     * dinings lists.
     */
    public static void fetchAndCacheShopsAll(Context context, CacheHelperResponse<List<Shop>> callback) {
        if (shopsAll.size() > 0) {
            callback.onResponse(shopsAll);
        }
        new ShopAPI(context).getAPIService().getShops(PreferenceUtil.getMallId(context), ShopAPIService.DiningTypes.ALL_SHOPS, false, null, null, null).enqueue(new Callback<BaseResponse<Shops>>() {
            @Override
            public void onResponse(Call<BaseResponse<Shops>> call, Response<BaseResponse<Shops>> response) {
                if(!response.isSuccessful()) return;
                if(!response.body().isSuccess()) return;
                shopsAll.clear();
                shopsAll.addAll(response.body().data.shops);
                callback.onResponse(shopsAll);
            }

            @Override
            public void onFailure(Call<BaseResponse<Shops>> call, Throwable t) {

            }
        });
    }

    /**
     * Not cached: each call goes to the network with the member's club, number and session key,
     * and the callback receives the response's own list rather than a static one.
     */
    public static void fetchReceiptUploadShopList (Context context, String memberClub, String memberNo, String sessionKey, CacheHelperResponse<List<Shop>> callback) {
        //get filtered
        new ShopAPI(context).getAPIService().getReceiptUploadShopList(PreferenceUtil.getMallId(context), ShopAPIService.DiningTypes.ALL_SHOPS, false, null, null, null, null, memberClub,memberNo, sessionKey).enqueue(new Callback<BaseResponse<Shops>>() {
            @Override
            public void onResponse(Call<BaseResponse<Shops>> call, Response<BaseResponse<Shops>> response) {
                if(!response.isSuccessful()) return;
                if(!response.body().isSuccess()) return;
                callback.onResponse(response.body().data.shops);
            }

            @Override
            public void onFailure(Call<BaseResponse<Shops>> call, Throwable t) {

            }
        });
    }

    /**
     * Reports cached parameters first unless force is true. When that happened and isNeverLogin is
     * true, the fresh result only updates the cache and the callback is not called again. In every
     * other case the callback receives the fresh list after a successful response.
     */
    public static void fetchAndCacheActiveSystemParams(boolean isNeverLogin, boolean force, Context context, CacheHelperResponse<List<ActiveSystemParam>> callback) {
        boolean hasCallback = false;
        if (!force && activeSystemParams.size()>0) {
            callback.onResponse(activeSystemParams);
            // Example: with force false, a non-empty cache and isNeverLogin true, hasCallback
            // becomes true and the callback fires once; the same call with isNeverLogin false
            // fires it twice.
            hasCallback = isNeverLogin? true: false;
        }
        // Stored language codes "1", "2" and "3" are sent as "en", "zh" and "cn"; any other stored
        // value is sent unchanged.
        String langVal = PreferenceUtil.getMemberLanguage(context);
        String language = langVal;
        if (langVal.equals("1")) {
            language = "en";
        } else if (langVal.equals("2")) {
            language = "zh";
        } else if (langVal.equals("3")) {
            language = "cn";
        }
        // Copied to a final local because the anonymous callback below can only capture
        // effectively final variables.
        boolean finalHasCallback = hasCallback;
        ((MallAPI) new MallAPI(context).setIsSilent(true)).getAPIService().activeSystemParam(language).enqueue(new Callback<BaseResponse<List<ActiveSystemParam>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<ActiveSystemParam>>> call, Response<BaseResponse<List<ActiveSystemParam>>> response) {
                if(!response.isSuccessful()) return;
                if(!response.body().isSuccess()) return;

                activeSystemParams.clear();
                activeSystemParams.addAll(response.body().data);
                if (!finalHasCallback) {
                    callback.onResponse(activeSystemParams);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<ActiveSystemParam>>> call, Throwable t) {

            }
        });
    }

    /**
     * Empties the cached lists in place rather than replacing them, so any reference a screen
     * still holds now sees an empty list; the master data object itself is kept.
     */
    public static void clearAllCaches() {
        mallResponseMasterData.shopCategories.clear();
        mallResponseMasterData.floors.clear();
        events.clear();
        eventbanners.clear();
        shops.clear();
        shopbanners.clear();
        filteredShops.clear();
        dinings.clear();
        shopsAll.clear();
        activeSystemParams.clear();
    }

    /**
     * Writes the whole list as one JSON string under SystemParamsList in the private SystemParams
     * preferences file; commit writes synchronously and replaces any list stored earlier.
     */
    public static void cacheSystemParamsList(Context context, List<ActiveSystemParam> systemParams) {
        SharedPreferences settings = context.getSharedPreferences("SystemParams", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("SystemParamsList", new Gson().toJson(systemParams));
        editor.commit();
    }


    /**
     * @param searchKey key of the stored system parameter to look up
     * @return the parameter value, or an empty string if none is found
     */
    public static String getCachedSystemParamsWithKey(Context context, String searchKey ){
        SharedPreferences settings = context.getSharedPreferences("SystemParams", context.MODE_PRIVATE);
        // Reads back the JSON written by cacheSystemParamsList; if nothing was stored, getString
        // yields null and Gson returns null for null input, so getValueOfKey receives a null list.
        ActiveSystemParam param = ActiveSystemParam.getValueOfKey(searchKey, new Gson().fromJson(settings.getString("SystemParamsList", null), new TypeToken<List<ActiveSystemParam>>(){}.getType()), context);
        if(param != null) {
            try {
                if (param.paramValue != null)
                    return param.paramValue;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
