package com.galvetro.sdk.data.db.realm;

import com.galvetro.sdk.data.model.VenueLocation;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A node of the path graph. section holds "zone|level", possibly followed by more "|" parts.
 */
public class NodeInPath extends RealmObject {

    @PrimaryKey
    private String id;
    private double latitude;
    private double longitude;
    private int part;
    private String section;

    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public double realmGet$latitude() {
        return latitude;
    }

    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    public double realmGet$longitude() {
        return longitude;
    }

    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    public int realmGet$part() {
        return part;
    }

    public void realmSet$part(int part) {
        this.part = part;
    }

    public String realmGet$section() {
        return section;
    }

    public void realmSet$section(String section) {
        this.section = section;
    }

    /**
     * The zone code: the first part of section.
     */
    public String getSection() {
        return section.split("\\|")[0];
    }

    /**
     * The level number: the second part of section.
     */
    public int getLevel() {
        return Integer.parseInt(section.split("\\|")[1]);
    }

    public VenueLocation getVenueLocation() {
        return new VenueLocation(latitude, longitude, getLevel(), getSection());
    }
}
