/*
 * Stores a category in Realm, keyed by its _id and filled from JSON by Gson, with getters that
 * substitute defaults for absent values. The sort and bookmark orders are boxed Integers, so a
 * missing key stays null in storage while the getters report zero. The image and logo are nested
 * ImageInfo objects that the getters flatten to their URL strings.
 */
package com.galvetro.sdk.data.db.realm;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Category extends RealmObject {

    @SerializedName("alt")
    private Translatable altName;
    @SerializedName("bookmark_action")
    private String bookmarkAction;
    @SerializedName("bookmark_order")
    private Integer bookmarkOrder;
    @SerializedName("isFavorite")
    private boolean favourite;
    @SerializedName("geoCategory")
    private String geoCategory;
    /**
     * This is the Realm primary key, so every stored category needs a distinct, non-null _id.
     */
    @PrimaryKey
    @NonNull
    @SerializedName("_id")
    private String id;
    @SerializedName("image")
    private ImageInfo image;
    @SerializedName("logo")
    private ImageInfo logo;
    @SerializedName("master_code")
    private String masterCode;
    @SerializedName("name")
    private Translatable name;
    @SerializedName("parent")
    private String parentId;
    @SerializedName("slug")
    private String slug;
    @SerializedName("sort_order")
    private Integer sortOrder;
    /**
     * It has no SerializedName, so Gson maps it from a JSON key named type; setType can also fill
     * it after parsing.
     */
    private String type;

    public Translatable getAltName() {
        // Falls back to the main name when alt is absent, so the result is null only when both are
        // null.
        return altName == null ? name : altName;
    }

    public String getBookmarkAction() {
        // A category without bookmark_action reads as "all".
        return bookmarkAction == null ? "all" : bookmarkAction;
    }

    public int getBookmarkOrder() {
        // Unboxes with zero as the default, so a missing bookmark_order compares equal to an
        // explicit 0.
        return bookmarkOrder == null ? 0 : bookmarkOrder;
    }

    public String getGeoCategory() {
        return geoCategory;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getImage() {
        // Returns only the nested URL, or null when no image object was delivered; getLogoUrl
        // treats logo the same way.
        return image == null ? null : image.getUrl();
    }

    public String getLogoUrl() {
        return logo == null ? null : logo.getUrl();
    }

    public String getMasterCode() {
        return masterCode;
    }

    public Translatable getName() {
        return name;
    }

    public void setName(Translatable name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public int getSortOrder() {
        return sortOrder == null ? 0 : sortOrder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFavourite() {
        return favourite;
    }
}
