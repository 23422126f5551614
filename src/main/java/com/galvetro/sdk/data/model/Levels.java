/*
 * Gson model of the levels answer: the level list from data and the latest_at stamp, each left
 * null when its key is absent.
 */
package com.galvetro.sdk.data.model;

import com.galvetro.sdk.data.db.realm.Level;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Levels {

    @Expose
    @SerializedName("latest_at")
    private Long latestAt;

    @Expose
    @SerializedName("data")
    private List<Level> levels = null;

    public Long getLatestAt() {
        return latestAt;
    }

    public List<Level> getLevels() {
        return levels;
    }
}
