package com.zendavel.mallsapp.android.api.models.masterData.shopCategories;

import java.io.Serializable;
import java.util.List;

/**
 * A shop category with its sub-categories; code "dining" marks the dining category.
 */
public class ShopCategory implements Serializable {
    public String shopCategoryId;
    public String code;
    public String name;
    public List<ShopSubCategory> shopSubCategories;
}
