package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Uses e-coupons at a shop: the shop's code and the amount spent.
 */
public class eCouponRequest implements Serializable {
    public String shopScanCode;
    public String[] giftIds;
    public double transactionAmount;
    public String memberClub;
    public String memberNo;
    public String sessionKey;
}
