/*
 * Gson model of the categories answer: latest_at, plus a data object whose two lists Gson fills by
 * their JSON key names.
 */
package com.galvetro.sdk.data.model;

import com.galvetro.sdk.data.db.realm.Category;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Categories come in "data", split into amenity and occupant lists; a null "data" means unchanged.
 */
public class Categories {

    @Expose
    @SerializedName("latest_at")
    private Long latestAt;

    @Expose
    @SerializedName("data")
    private Data data;

    public Long getLatestAt() {
        return latestAt;
    }

    public Data getData() {
        return data;
    }

    /**
     * Either list stays null when its key is missing, even when data is present, so check both
     * before use.
     */
    public static class Data {

        @Expose
        @SerializedName("amenity_categories")
        private List<Category> amenityCategories = null;

        @Expose
        @SerializedName("occupant_categories")
        private List<Category> occupantCategories = null;

        public List<Category> getAmenityCategories() {
            return amenityCategories;
        }

        public List<Category> getOccupantCategories() {
            return occupantCategories;
        }
    }
}
