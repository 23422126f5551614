package com.galvetro.sdk.data.db.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Maps positions of one positioning area onto the map: inside boundary1D (x, y pairs of a
 * polygon), longitude = x*m0 + y*m1 + m2 and latitude = x*m3 + y*m4 + m5 with matrix m.
 */
public class LocationMapping extends RealmObject {

    @SerializedName("areaId")
    private String areaId;
    @SerializedName("boundary1D")
    private RealmList<Double> boundary1D;
    @SerializedName("matrix")
    private RealmList<Double> matrix;
    @SerializedName("level")
    private int level;
    @SerializedName("zone")
    private String zone;

    public String realmGet$areaId() {
        return areaId;
    }

    public RealmList<Double> realmGet$boundary1D() {
        return boundary1D;
    }

    public RealmList<Double> realmGet$matrix() {
        return matrix;
    }

    public int realmGet$level() {
        return level;
    }

    public String realmGet$zone() {
        return zone;
    }
}
