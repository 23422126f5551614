/*
 * Gson target for a deals response: the deal list under "data", plus a latest_at timestamp and a
 * version string.
 */
package com.galvetro.sdk.data.model;

import com.galvetro.sdk.data.db.realm.Deal;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Deals {

    @Expose
    @SerializedName ("latest_at")
    private Long latestAt;

    @Expose
    @SerializedName ("version")
    private String version;

    @SerializedName ("data")
    private List<Deal> dealList = null;

    public List<Deal> getDealList() {
        return dealList;
    }

    public Long getLatestAt() {
        return latestAt;
    }

    public String getVersion() {
        return version;
    }
}
