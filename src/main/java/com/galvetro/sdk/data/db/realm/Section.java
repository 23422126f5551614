/*
 * Persisted Realm record of a section: bounding, category, code, translated name, zone code and a
 * wsen list of doubles. Fields are read from JSON keys or assigned through the setters, so a
 * section can also be built in code.
 */
package com.galvetro.sdk.data.db.realm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Section extends RealmObject {
    @SerializedName("bounding")
    @Expose
    private Bounding bounding;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private Translatable name;

    /**
     * RealmList of doubles under the JSON key wsen; getWsen returns null when it was never set.
     */
    @SerializedName("wsen")
    @Expose
    private RealmList<Double> wsen;

    @SerializedName("zone_code")
    @Expose
    private String zoneCode;

    /**
     * Starts with wsen explicitly null rather than an empty list, so callers of getWsen must
     * handle null.
     */
    public Section() {
        wsen = null;
    }

    public Bounding getBounding() {
        return bounding;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public Translatable getName() {
        return name;
    }

    public RealmList<Double> getWsen() {
        return wsen;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setBounding(Bounding bounding) {
        this.bounding = bounding;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(Translatable name) {
        this.name = name;
    }

    public void setWsen(RealmList<Double> wsen) {
        this.wsen = wsen;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }
}
