/*
 * Persisted Realm key-value pair for tracking content, with a helper that appends a pair to a list
 * only when its inputs are usable.
 */
package com.galvetro.sdk.data.db.realm;

import android.text.TextUtils;

import io.realm.RealmObject;

import java.util.List;

public class TrackingContentKeyValue extends RealmObject {
    public String key;
    public String value;

    public TrackingContentKeyValue() {
    }

    /**
     * Skips the add when list or key is null or value is null or empty: ("screen", "") adds
     * nothing, while an empty key is accepted.
     */
    public static void addtoList(List<TrackingContentKeyValue> list, String key, String value) {
        if (key != null && !TextUtils.isEmpty(value) && list != null) {
            TrackingContentKeyValue keyValue = new TrackingContentKeyValue();
            keyValue.key = key;
            keyValue.value = value;
            list.add(keyValue);
        }
    }

    public String realmGet$key() {
        return key;
    }

    public String realmGet$value() {
        return value;
    }
}
