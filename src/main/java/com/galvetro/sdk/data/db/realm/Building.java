/*
 * Stores a building record in Realm, filled from JSON by Gson through the serialized key names.
 * Values are read back only through getters, and the list of building types is never returned as
 * null.
 */
package com.galvetro.sdk.data.db.realm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class Building extends RealmObject {

    @Expose
    @SerializedName("building_code")
    private String buildingCode;
    @Expose
    @SerializedName("building_types")
    private RealmList<String> buildingTypes;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("zone_name")
    private Translatable zoneName;

    /**
     * Seeds buildingCode with an empty string, so a building whose JSON lacks building_code reads
     * as empty rather than null.
     */
    public Building() {
        this.buildingCode = "";
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public List<String> getBuildingTypes() {
        // A missing building_types list yields a fresh empty ArrayList, so callers can iterate
        // without a null check. Anything added to that list is not stored on the building.
        if (buildingTypes == null) {
            return new ArrayList<>();
        }

        return buildingTypes;
    }

    public String getCode() {
        return code;
    }

    public Translatable getZoneName() {
        return zoneName;
    }
}
