/*
 * Gson target for a tenant response with latest_at, the tenants under "data", and two separate
 * Building lists read from "buildings" and "poi_buildings". Any key missing from the JSON leaves
 * its field null.
 */
package com.galvetro.sdk.data.model;

import com.galvetro.sdk.data.db.realm.Building;
import com.galvetro.sdk.data.db.realm.Tenant;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tenants {

    @Expose
    @SerializedName("latest_at")
    private Long latestAt;

    @Expose
    @SerializedName("data")
    private List<Tenant> tenants = null;

    @Expose
    @SerializedName("buildings")
    private List<Building> buildings = null;

    @Expose
    @SerializedName("poi_buildings")
    private List<Building> poiBuildings = null;

    public List<Building> getBuildings() {
        return buildings;
    }

    public Long getLatestAt() {
        return latestAt;
    }

    public List<Building> getPoiBuildings() { return poiBuildings; }

    public List<Tenant> getTenants() {
        return tenants;
    }

}
