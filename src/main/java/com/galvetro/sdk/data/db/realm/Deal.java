/*
 * Stores a promotional deal in Realm, filled from JSON by Gson and read through getters. Several
 * JSON keys are renamed on the way in: excerpt becomes description, name becomes title, devices
 * becomes device and details_url becomes url. imageUrl and occupandId have no SerializedName and
 * have setters, so callers can fill them after parsing. start and end are kept as raw strings,
 * with no date parsing here.
 */
package com.galvetro.sdk.data.db.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Deal extends RealmObject {

    @SerializedName("campaign_type")
    private String campaignType;
    @SerializedName("dealType")
    private String dealType;
    @SerializedName("excerpt")
    private Translatable description;
    @SerializedName("devices")
    private RealmList<String> device;
    @SerializedName("end")
    private String end;
    @SerializedName("_id")
    private String id;
    /**
     * Filled by setImageUrl, or by Gson from a JSON key with the same name.
     */
    private String imageUrl;
    private String occupandId;
    @SerializedName("slug")
    private String slug;
    @SerializedName("start")
    private String start;
    @SerializedName("status")
    private String status;
    @SerializedName("name")
    private Translatable title;
    @SerializedName("details_url")
    private String url;

    public String getCampaignType() {
        return campaignType;
    }

    public String getDealType() {
        return dealType;
    }

    public Translatable getDescription() {
        return description;
    }

    /**
     * Hands back the field's list itself rather than a copy.
     */
    public RealmList<String> getDevice() {
        return device;
    }

    public String getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOccupandId() {
        return occupandId;
    }

    public void setOccupandId(String occupandId) {
        this.occupandId = occupandId;
    }

    public String getSlug() {
        return slug;
    }

    public String getStart() {
        return start;
    }

    public String getStatus() {
        return status;
    }

    public Translatable getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
