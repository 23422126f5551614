package com.galvetro.sdk.data.db.realm;

import androidx.annotation.NonNull;

import com.galvetro.sdk.data.model.VenueLocation;
import com.google.gson.annotations.SerializedName;
import com.mapbox.mapboxsdk.geometry.LatLng;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A point of interest on the map: an occupant (shop) or an amenity. DataApi queries it by the
 * field names code, type ("occupant" or "amenity") and parentId.
 */
public class Poi extends RealmObject {

    @PrimaryKey
    @NonNull
    @SerializedName("code")
    private String code;
    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private Translatable name;
    @SerializedName("display_address")
    private Translatable displayAddress;
    @SerializedName("full_location")
    private Translatable fullLocation;
    // Stored as [longitude, latitude]
    @SerializedName("anchor")
    private RealmList<Double> coordinates;
    @SerializedName("level")
    private int level;
    @SerializedName("zone_code")
    private String zoneCode;
    /** Id of the path node nearest to the POI */
    @SerializedName("node_id")
    private String node;
    /** Code of the POI this one lies in, null when none */
    @SerializedName("parent")
    private String parentId;
    @SerializedName("map_icon_url")
    private String mapIconUrl;
    @SerializedName("occupant_categories")
    private RealmList<Category> occupantCategories;
    @SerializedName("amenity_categories")
    private RealmList<Category> amenityCategories;

    public String getCode() {
        return code;
    }

    public Translatable getName() {
        return name;
    }

    public Translatable getDisplayAddress() {
        return displayAddress;
    }

    public Translatable getFullLocation() {
        return fullLocation;
    }

    /**
     * coordinates are [longitude, latitude] and LatLng takes latitude first.
     */
    public LatLng getLatLng() {
        return new LatLng(coordinates.get(1), coordinates.get(0));
    }

    public int getLevel() {
        return level;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public VenueLocation getVenueLocation() {
        return new VenueLocation(coordinates.get(1), coordinates.get(0), level, zoneCode);
    }

    public String getNode() {
        return node;
    }

    public String getParentId() {
        return parentId;
    }

    public String getMapIconUrl() {
        return mapIconUrl;
    }

    public RealmList<Category> getOccupantCategories() {
        return occupantCategories;
    }

    public void setOccupantCategories(RealmList<Category> occupantCategories) {
        this.occupantCategories = occupantCategories;
    }

    public RealmList<Category> getAmenityCategories() {
        return amenityCategories;
    }

    public void setAmenityCategories(RealmList<Category> amenityCategories) {
        this.amenityCategories = amenityCategories;
    }
}
