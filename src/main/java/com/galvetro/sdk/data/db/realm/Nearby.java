/*
 * Plain Gson-mapped holder, not a Realm object, pairing a user read from the _id key with a count,
 * distance, leaving and arriving times and geo coordinates.
 */
package com.galvetro.sdk.data.db.realm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Nearby {

    @SerializedName("_id")
    private User user;
    @SerializedName("count")
    private int count;
    @SerializedName("distance")
    private String distance;
    @SerializedName("leavingAt")
    private String leavingAt;
    @SerializedName("arrivingAt")
    private String arrivingAt;
    @SerializedName("geo")
    private List<Double> coordinates;
}
