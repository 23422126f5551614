package com.galvetro.sdk;

import com.galvetro.sdk.data.db.realm.Info;
import com.galvetro.sdk.data.model.Analytics;
import com.galvetro.sdk.data.model.Categories;
import com.galvetro.sdk.data.model.Deals;
import com.galvetro.sdk.data.model.DeviceList;
import com.galvetro.sdk.data.model.Devices;
import com.galvetro.sdk.data.model.Levels;
import com.galvetro.sdk.data.model.Nearbys;
import com.galvetro.sdk.data.model.Pois;
import com.galvetro.sdk.data.model.SyncResponse;
import com.galvetro.sdk.data.model.Tenants;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The venue data API, relative to the SDK's base host URL. lang is "all" for every language;
 * latest_at is the stamp of the stored data (0: none), and a list answer with "latest_at" set
 * means nothing changed since then.
 */
interface VenueDataService {

    @GET("api/venues/{venue}/info")
    Single<Info> getInfo(@Path("venue") String venueCode);

    /** A GeoJSON FeatureCollection of the venue's map; style is the SDKConfig's custom style */
    @Streaming
    @GET("api/venues/{venue}/geojson")
    Single<ResponseBody> getGeoJson(@Path("venue") String venueCode, @Query("style") String style,
                                    @Query("lang") String lang, @Query("latest_at") long latestAt);

    @GET("api/venues/{venue}/levels")
    Single<Levels> getLevels(@Path("venue") String venueCode, @Query("lang") String lang, @Query("latest_at") long latestAt);

    @GET("api/venues/{venue}/categories")
    Single<Categories> getCategories(@Path("venue") String venueCode, @Query("lang") String lang, @Query("latest_at") long latestAt);

    @GET("api/venues/{venue}/pois")
    Single<Pois> getPois(@Path("venue") String venueCode, @Query("lang") String lang, @Query("latest_at") long latestAt,
                         @Query("dataset") String dataset);

    /** type: landmark, office, hotel, service or special; format (html, text) may be null */
    @GET("api/venues/{venue}/tenants")
    Single<Tenants> getTenants(@Path("venue") String venueCode, @Query("type") String type, @Query("format") String format,
                               @Query("lang") String lang, @Query("latest_at") long latestAt);

    @GET("api/venues/{venue}/sections")
    Single<ResponseBody> getSections(@Path("venue") String venueCode, @Query("lang") String lang, @Query("latest_at") long latestAt);

    /** The path graph: nodeGrid, nodeConveys and the routes between nodes */
    @GET("api/venues/{venue}/paths")
    Single<ResponseBody> getPathData(@Path("venue") String venueCode, @Query("lang") String lang, @Query("latest_at") long latestAt,
                                     @Query("dataset") String dataset);

    @GET("api/venues/{venue}/notifications")
    Single<ResponseBody> getNotifications(@Path("venue") String venueCode, @Query("lang") String lang, @Query("latest_at") long latestAt);

    @GET("api/venues/{venue}/devices")
    Single<DeviceList> getDeviceList(@Path("venue") String venueCode, @Query("lang") String lang, @Query("latest_at") long latestAt,
                                     @Query("active") int active);

    @GET("api/devices/{device}")
    Single<Devices> getDevice(@Path("device") String deviceCode, @Query("lang") String lang, @Query("latest_at") long latestAt);

    @GET("api/venues/{venue}/deals")
    Single<Deals> getDeals(@Path("venue") String venueCode, @Query("lang") String lang, @Query("latest_at") long latestAt);

    /** An icon, at the absolute URL the data gives */
    @GET
    Single<ResponseBody> download(@Url String url);

    /** kind is "user"; location is "latitude|longitude" */
    @GET("api/nearby/{kind}")
    Single<Nearbys> getNearby(@Path("kind") String kind, @Query("location") String location, @Query("type") String type,
                              @Query("level") String levelCode);

    /** path is R.string.cpn_sync_api_path */
    @POST
    Single<SyncResponse> syncAnalytics(@Url String path, @Body Analytics analytics);
}
