package com.galvetro.sdk.data.model;

import com.galvetro.sdk.data.db.realm.Nearby;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Nearbys {

    /**
     * Read from the "data" key; null if the response has none.
     */
    @SerializedName("data")
    private List<Nearby> nearby = null;

    public List<Nearby> getNearby() {
        return nearby;
    }

}
