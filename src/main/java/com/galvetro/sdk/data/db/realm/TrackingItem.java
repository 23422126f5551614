package com.galvetro.sdk.data.db.realm;

import com.galvetro.sdk.data.TrackingItemSerializer;
import com.google.gson.annotations.JsonAdapter;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Gson writes this object through TrackingItemSerializer instead of by reflection, so a new field
 * reaches the upload payload only if that serializer writes it.
 */
@JsonAdapter(TrackingItemSerializer.class)
public class TrackingItem extends RealmObject {

    @PrimaryKey
    public String id;

    public String appId;
    public String refUserId;
    public String signageId;
    public String packageName;
    public String packageVersion;
    public int sdkVersion;

    public String eventName;
    public RealmList<TrackingContentKeyValue> content;

    public long createdAtEpochMs; // time since epoch
    public long createdAtElapsedMs;

    public String deviceManufacturer;
    public String deviceModel;
    public String osVersion;

    public boolean isUploading;
    public int uploadRetryCount;

    /**
     * A new item starts with an empty content list, not uploading, and zero retries.
     */
    public TrackingItem() {
        content = new RealmList<>();
        isUploading = false;
        uploadRetryCount = 0;
    }

}
