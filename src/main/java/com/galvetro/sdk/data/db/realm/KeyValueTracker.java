package com.galvetro.sdk.data.db.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored value under a key such as GET_FINGERPRINT_DATA; saving the same key replaces it.
 */
public class KeyValueTracker extends RealmObject {

    @PrimaryKey
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
