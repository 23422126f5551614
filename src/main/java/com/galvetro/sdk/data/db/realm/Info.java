/*
 * Persisted Realm record of a venue's dataset details. The dataset, default level slug and geodata
 * version are read from JSON keys, while the venue code and base host URL are assigned in code
 * through the only two setters.
 */
package com.galvetro.sdk.data.db.realm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Info extends RealmObject {
    @SerializedName("dataset")
    @Expose
    private String dataset;
    @SerializedName("default_level_slug")
    @Expose
    private String defaultLevelSlug;
    @SerializedName("geodata_version")
    @Expose
    private String geodataVersion;

    /**
     * Unlike the three fields above, venueCode and baseHostUrl carry no JSON annotations and are
     * filled through setVenueCode and setBaseHostUrl.
     */
    private String venueCode;

    private String baseHostUrl;

    public Info() {
    }

    public String getBaseHostUrl() {
        return baseHostUrl;
    }

    public String getDataset() {
        return dataset;
    }

    public String getDefaultLevelSlug() {
        return defaultLevelSlug;
    }

    public String getGeodataVersion() {
        return geodataVersion;
    }

    public String getVenueCode() {
        return venueCode;
    }

    public void setBaseHostUrl(String baseHostUrl) {
        this.baseHostUrl = baseHostUrl;
    }

    public void setVenueCode(String venueCode) {
        this.venueCode = venueCode;
    }
}
