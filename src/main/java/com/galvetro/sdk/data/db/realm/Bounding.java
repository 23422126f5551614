package com.galvetro.sdk.data.db.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Outline of a section: a GeoJSON geometry type and its rings flattened into lng, lat pairs.
 */
public class Bounding extends RealmObject {

    private String type;
    private RealmList<Double> coordinates;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RealmList<Double> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(RealmList<Double> coordinates) {
        this.coordinates = coordinates;
    }
}
