/*
 * Gson target for a response holding one Device, not a list, under "device", plus latest_at; both
 * are null when missing.
 */
package com.galvetro.sdk.data.model;

import com.galvetro.sdk.data.db.realm.Device;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Devices {

    @Expose
    @SerializedName("latest_at")
    private Long latestAt;

    @Expose
    @SerializedName("device")
    private Device device;

    public Device getDevice() {
        return device;
    }

    public Long getLatestAt() {
        return latestAt;
    }

}
