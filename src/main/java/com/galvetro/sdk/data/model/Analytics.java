/*
 * Upload body that sends app and device metadata once, with the tracked items under "content".
 * Gson writes each field under its @SerializedName key. Every TrackingItem in data goes through
 * its own @JsonAdapter serializer.
 */
package com.galvetro.sdk.data.model;

import com.galvetro.sdk.data.db.realm.TrackingItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Analytics {


    @Expose
    @SerializedName("app_id")
    public String appId;

    @Expose
    @SerializedName("ref_id")
    public String refUserId;

    @Expose
    @SerializedName("sign_id")
    public String signageId;

    @Expose
    @SerializedName("packageName")
    public String packageName;

    @Expose
    @SerializedName("version")
    public String packageVersion;

    @Expose
    @SerializedName("os")
    public String os;

    @Expose
    @SerializedName("build")
    public String osVersion;

    @Expose
    @SerializedName("manufacturer")
    public String manufacturer;

    @Expose
    @SerializedName("model")
    public String model;

    @Expose
    @SerializedName("content")
    public List<TrackingItem> data;

}
