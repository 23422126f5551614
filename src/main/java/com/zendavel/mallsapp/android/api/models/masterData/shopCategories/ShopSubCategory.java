package com.zendavel.mallsapp.android.api.models.masterData.shopCategories;

import java.io.Serializable;

/**
 * A sub-category of a shop category.
 */
public class ShopSubCategory implements Serializable {
    public String shopSubCategoryId;
    public String shopCategoryId;
    public String name;
}
