package com.zendavel.mallsapp.android.api.models.masterData.shopCategories;

import java.io.Serializable;

/**
 * A sub-category of a shop category.
 */
public class ShopSubCategory implements Serializable {
    public String shopSubCategoryId;
    public String shopCategoryId;
    public String name;

    public ShopSubCategory() {
    }

    /**
     * An entry for the whole category: its id and name, no sub-category id.
     */
    public ShopSubCategory(ShopCategory category) {
        this.shopCategoryId = category.shopCategoryId;
        this.name = category.name;
    }
}
