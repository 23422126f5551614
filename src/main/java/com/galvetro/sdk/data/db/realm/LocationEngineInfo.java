package com.galvetro.sdk.data.db.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The host and venue that the stored location engine data belongs to. There is one row: the
 * constant primary key makes every save replace it.
 */
public class LocationEngineInfo extends RealmObject {

    @PrimaryKey
    private int id = 0;
    private String baseHostUrl;
    private String venueCode;

    public String getBaseHostUrl() {
        return baseHostUrl;
    }

    public void setBaseHostUrl(String baseHostUrl) {
        this.baseHostUrl = baseHostUrl;
    }

    public String getVenueCode() {
        return venueCode;
    }

    public void setVenueCode(String venueCode) {
        this.venueCode = venueCode;
    }
}
