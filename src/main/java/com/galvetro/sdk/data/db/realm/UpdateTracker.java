package com.galvetro.sdk.data.db.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The latest_at of the last update of one API call, e.g. GET_LEVELS, sent back on the next call.
 */
public class UpdateTracker extends RealmObject {

    @PrimaryKey
    private String apiCallDescription;
    private long latestAt;
    private String version;

    public void setApiCallDescription(String apiCallDescription) {
        this.apiCallDescription = apiCallDescription;
    }

    public long getLatestAt() {
        return latestAt;
    }

    public void setLatestAt(long latestAt) {
        this.latestAt = latestAt;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
