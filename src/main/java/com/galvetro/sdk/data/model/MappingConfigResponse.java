package com.galvetro.sdk.data.model;

import com.galvetro.sdk.data.db.realm.LocationMapping;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The location mappings of a venue, one per positioning area and boundary.
 */
public class MappingConfigResponse {

    @Expose
    @SerializedName("scope")
    private List<LocationMapping> scope = null;

    public List<LocationMapping> getScope() {
        return scope;
    }
}
