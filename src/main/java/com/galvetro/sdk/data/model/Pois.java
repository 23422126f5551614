/*
 * Gson model of the POI answer: the POI list from data and the latest_at stamp, each null when its
 * key is missing.
 */
package com.galvetro.sdk.data.model;

import com.galvetro.sdk.data.db.realm.Poi;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pois {

    @Expose
    @SerializedName("latest_at")
    private Long latestAt;

    @Expose
    @SerializedName("data")
    private List<Poi> poi = null;

    public Long getLatestAt() {
        return latestAt;
    }

    public List<Poi> getPoi() {
        return poi;
    }
}
