/*
 * Gson target pairing a latest_at timestamp with DeviceSlug entries under "devices"; either stays
 * null when its key is absent, so callers must check both.
 */
package com.galvetro.sdk.data.model;

import com.galvetro.sdk.data.db.realm.DeviceSlug;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceList {

    @Expose
    @SerializedName("latest_at")
    private Long latestAt;

    @Expose
    @SerializedName("devices")
    private List<DeviceSlug> devices = null;

    public List<DeviceSlug> getDevices() {
        return devices;
    }

    public Long getLatestAt() {
        return latestAt;
    }

}
