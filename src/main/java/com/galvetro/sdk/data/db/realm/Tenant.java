/*
 * Persisted Realm record of a tenant as delivered in JSON: identifiers, building and level
 * placement, images, translated text fields, categories, anchor coordinates and promotions. Each
 * field is mapped from a JSON key and read through a getter, and only occupantCategories has a
 * setter. getLatLng turns the stored anchor into a map LatLng, and getPromotionList substitutes an
 * empty list when none was stored.
 */
package com.galvetro.sdk.data.db.realm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mapbox.mapboxsdk.geometry.LatLng;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

public class Tenant extends RealmObject {
    /**
     * Known values of the tenant_type field, for comparing against getType.
     */
    public static final String TYPE_OFFICE = "office";
    public static final String TYPE_LANDMARK = "landmark";
    public static final String TYPE_HOTEL = "hotel";
    public static final String TYPE_SERVICE = "service";
    public static final String TYPE_SPECIAL = "special";

    /**
     * Realm primary key taken from the JSON _id; Realm keeps at most one stored Tenant per id
     * value.
     */
    @Expose
    @SerializedName("_id")
    @PrimaryKey
    String id;
    @Expose
    @SerializedName("code")
    String code;
    @Expose
    @SerializedName("building_code")
    String buildingCode;
    @Expose
    @SerializedName("shops")
    RealmList<String> shops;
    /**
     * Single node id from node_id, returned by getNode; node_nums holds the list form returned by
     * getNodeList.
     */
    @Expose
    @SerializedName("node_id")
    String nodeNum;
    @Expose
    @SerializedName("node_nums")
    RealmList<String> nodeNumList;
    @Expose
    @SerializedName("image")
    ImageInfo image;
    @Expose
    @SerializedName("logo")
    ImageInfo logo;
    @Expose
    @SerializedName("level")
    String level;
    @Expose
    @SerializedName("level_name")
    Translatable levelName;
    @Expose
    @SerializedName("slug")
    String slug;

    @Expose
    @SerializedName("image_url")
    String imageUrl;

    @Expose
    @SerializedName("ref_id")
    String refId;

    @Expose
    @SerializedName("ref_id2")
    String refId2;

    @Expose
    @SerializedName("full_location")
    Translatable fullLocation;

    @Expose
    @SerializedName("name")
    Translatable name;

    @Expose
    @SerializedName("occupant_categories")
    private RealmList<Category> occupantCategories;

    @Expose
    @SerializedName("master_code")
    String masterCode;

    @Expose
    @SerializedName("fullAddress")
    String fullAddress;

    @Expose
    @SerializedName("category_name")
    Translatable categoryName;

    @Expose
    @SerializedName("tenant_type")
    String type;

    @Expose
    @SerializedName("office_hour")
    Translatable officeHours;

    @Expose
    @SerializedName("tel")
    Translatable phoneNumber;

    /**
     * Primitive int, so a tenant whose JSON lacks sort_order keeps 0 rather than null.
     */
    @Expose
    @SerializedName("sort_order")
    int sort_order;

    @Expose
    @SerializedName("description")
    Translatable description;

    @Expose
    @SerializedName("display_address")
    Translatable displayAddress;

    // Stored as [longitude, latitude]
    @Expose
    @SerializedName("anchor")
    private RealmList<Double> coordinates;

    @Expose
    @SerializedName("imageList")
    RealmList<String> imageList;

    @Expose
    @SerializedName("promotion_list")
    private RealmList<String> promotionList;

    /**
     * A tenant built by this constructor starts with an empty Translatable phone number instead of
     * null, while other Translatable fields such as name and description start null.
     */
    public Tenant() {
        phoneNumber = new Translatable();
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public Translatable getCategoryName() {
        return categoryName;
    }

    public String getCode() {
        return code;
    }

    public Translatable getDescription() {
        return description;
    }

    public Translatable getDisplayAddress() {
        return displayAddress;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public Translatable getFullLocation() {
        return fullLocation;
    }

    public String getId() {
        return id;
    }

    public ImageInfo getImage() {
        return image;
    }

    public RealmList<String> getImageList() {
        return imageList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Swaps the stored [longitude, latitude] order into LatLng(latitude, longitude): anchor
     * [114.2, 22.3] gives LatLng(22.3, 114.2). Requires coordinates to hold at least two entries;
     * a null or shorter list makes the get calls throw.
     */
    public LatLng getLatLng() {
        return new LatLng(coordinates.get(1), coordinates.get(0));
    }

    public String getLevel() {
        return level;
    }

    public Translatable getLevelName() {
        return levelName;
    }

    public ImageInfo getLogo() {
        return logo;
    }

    public String getMasterCode() {
        return masterCode;
    }

    public Translatable getName() {
        return name;
    }

    public String getNode() {
        return nodeNum;
    }

    public RealmList<String> getNodeList() {
        return nodeNumList;
    }

    public RealmList<Category> getOccupantCategories() {
        return occupantCategories;
    }

    public Translatable getOfficeHours() {
        return officeHours;
    }

    public Translatable getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns a fresh empty ArrayList when no promotions were stored, so adding to that result
     * does not change the tenant.
     */
    public List<String> getPromotionList() {
        return promotionList == null ? new ArrayList<>() : promotionList;
    }

    public String getRefId() {
        return refId;
    }

    public String getRefId2() {
        return refId2;
    }

    public RealmList<String> getShops() {
        return shops;
    }

    public String getSlug() {
        return slug;
    }

    public int getSortOrder() {
        return sort_order;
    }

    public String getType() {
        return type;
    }

    /**
     * Replaces the whole category list; on a managed Realm object this must run inside a write
     * transaction.
     */
    public void setOccupantCategories(RealmList<Category> occupantCategories) {
        this.occupantCategories = occupantCategories;
    }
}
