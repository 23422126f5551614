/*
 * Stores a lightweight device reference in Realm, mapping the JSON code to id, alongside its name,
 * node, ref id and short name. Only the id and the English name can be set after parsing.
 */
package com.galvetro.sdk.data.db.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class DeviceSlug extends RealmObject {

    @SerializedName("code")
    private String id;

    @SerializedName("name")
    private Translatable name;

    @SerializedName("node")
    private String node;

    @SerializedName("ref_id")
    private String refId;

    @SerializedName("short_name")
    private Translatable shortName;

    public DeviceSlug() {
    }

    public String getId() {
        return id;
    }

    public Translatable getName() {
        return name;
    }

    public String getNode() {
        return node;
    }

    public String getRefId() {
        return refId;
    }

    public Translatable getShortName() {
        return shortName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        // Creates the Translatable on first use, so setting a name works on a freshly constructed
        // object; the text is passed through setEn only.
        if (this.name == null) {
            this.name = new Translatable();
        }

        this.name.setEn(name);
    }
}
