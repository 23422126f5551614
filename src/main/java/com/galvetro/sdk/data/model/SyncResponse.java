package com.galvetro.sdk.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to an analytics upload; result is "success" when the items were stored.
 */
public class SyncResponse {

    @Expose
    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }
}
