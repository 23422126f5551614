/*
 * Realm-stored record of one tracked event. It holds app, user and signage identity, package and
 * SDK version, the event name with its key-value content, two creation timestamps, device details
 * and upload bookkeeping. The @JsonAdapter annotation makes Gson hand each instance to
 * TrackingItemSerializer instead of reflecting over the public fields.
 */
package com.galvetro.sdk.data.db.realm;

import com.galvetro.sdk.data.TrackingItemSerializer;
import com.google.gson.annotations.JsonAdapter;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@JsonAdapter(TrackingItemSerializer.class)
public class TrackingItem extends RealmObject {

    /**
     * Realm's primary key, so two stored items can never share the same id.
     */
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
    /**
     * Second clock reading kept beside the epoch time; nothing in this class sets either
     * timestamp.
     */
    public long createdAtElapsedMs;

    public String deviceManufacturer;
    public String deviceModel;
    public String osVersion;

    /**
     * Upload bookkeeping fields. The accessor block has a setter but no getter for isUploading, so
     * reads of that flag go through the field directly.
     */
    public boolean isUploading;
    public int uploadRetryCount;

    /**
     * Realm needs this public no-argument constructor. It starts content as an empty unmanaged
     * RealmList so pairs can be added before the item is stored, and it starts each item as not
     * uploading with zero retries.
     */
    public TrackingItem() {
        content = new RealmList<>();
        isUploading = false;
        uploadRetryCount = 0;
    }

    // Accessors in Realm's generated form, which DataApi and TrackingItemSerializer call
    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String value) {
        id = value;
    }

    public String realmGet$appId() {
        return appId;
    }

    public void realmSet$appId(String value) {
        appId = value;
    }

    public String realmGet$refUserId() {
        return refUserId;
    }

    public void realmSet$refUserId(String value) {
        refUserId = value;
    }

    public String realmGet$signageId() {
        return signageId;
    }

    public void realmSet$signageId(String value) {
        signageId = value;
    }

    public String realmGet$packageName() {
        return packageName;
    }

    public void realmSet$packageName(String value) {
        packageName = value;
    }

    public String realmGet$packageVersion() {
        return packageVersion;
    }

    public void realmSet$packageVersion(String value) {
        packageVersion = value;
    }

    public int realmGet$sdkVersion() {
        return sdkVersion;
    }

    public void realmSet$sdkVersion(int value) {
        sdkVersion = value;
    }

    public String realmGet$eventName() {
        return eventName;
    }

    public void realmSet$eventName(String value) {
        eventName = value;
    }

    /**
     * There is no setter for content, so callers change the returned list in place rather than
     * replacing it.
     */
    public RealmList<TrackingContentKeyValue> realmGet$content() {
        return content;
    }

    public long realmGet$createdAtEpochMs() {
        return createdAtEpochMs;
    }

    public void realmSet$createdAtEpochMs(long value) {
        createdAtEpochMs = value;
    }

    public long realmGet$createdAtElapsedMs() {
        return createdAtElapsedMs;
    }

    public void realmSet$createdAtElapsedMs(long value) {
        createdAtElapsedMs = value;
    }

    public String realmGet$deviceManufacturer() {
        return deviceManufacturer;
    }

    public void realmSet$deviceManufacturer(String value) {
        deviceManufacturer = value;
    }

    public String realmGet$deviceModel() {
        return deviceModel;
    }

    public void realmSet$deviceModel(String value) {
        deviceModel = value;
    }

    public String realmGet$osVersion() {
        return osVersion;
    }

    public void realmSet$osVersion(String value) {
        osVersion = value;
    }

    public void realmSet$isUploading(boolean value) {
        isUploading = value;
    }

    public int realmGet$uploadRetryCount() {
        return uploadRetryCount;
    }

    public void realmSet$uploadRetryCount(int value) {
        uploadRetryCount = value;
    }
}
