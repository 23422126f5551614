/*
 * Serializable data model for one shop, whose id for BaseData is its shopId; ShopDetail adds
 * description, contact, opening hours, links and location numbers for a detail view.
 */
package com.zendavel.mallsapp.android.api.models.shops;

import com.zendavel.mallsapp.android.api.models.BaseData;

import java.io.Serializable;

public class Shop extends BaseData implements Serializable {
    public String shopId;
    public String shopCategory;
    public String shopSubCategory;
    public String name;
    public String iconURL;
    public String iconDesc;
    public String imageURL;
    public String imageTitle;
    public String imageDesc;
    public boolean isFavourite;
    /**
     * Boxed Boolean, unlike the other flags, so it can be null as well as true or false.
     */
    public Boolean isNew;
    public boolean allowReceiptUpload;
    public boolean uploadRequiredReceiptNo;
    public boolean uploadRequiredReceiptDate;
    public boolean uploadRequiredReceiptTime;
    public String floor;

    /**
     * BaseData reads a shop's identity through this method, so it must match shopId.
     */
    @Override
    public String getId() {
        return shopId;
    }

    /**
     * Extends Shop, so a detail object carries every list field plus these.
     */
    public static class ShopDetail extends Shop implements Serializable {
        public boolean dynamicInterface;
        public String description;
        public String location;
        public String phoneNo;
        public String openingHour;
        public String website;
        public String appLink;
        public String shopNo;
        public String poiNo;
    }
}
