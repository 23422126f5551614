package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.coupons.Coupon;
import java.io.Serializable;
import java.util.List;

/**
 * The member's coupons.
 */
public class UserResponseCoupons implements Serializable {
    public List<Coupon> coupons;
}
