/*
 * A coupon as sent by the server, whose couponId also serves as the generic id of BaseData.
 */
package com.zendavel.mallsapp.android.api.models.coupons;

import com.zendavel.mallsapp.android.api.models.BaseData;
import java.io.Serializable;

/**
 * A member e-coupon of the mall.
 */
public class Coupon extends BaseData implements Serializable {
    public String couponId;
    public String name;
    public String brandName;
    public String imageURL;
    public String expiryDate;
    public String location;
    public String openingHours;
    public String phone;
    public String remarks;
    public String description;

    /**
     * Lets code that handles any BaseData read a coupon's id.
     */
    @Override
    public String getId() {
        return couponId;
    }
}
