package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Reference of a used e-coupon.
 */
public class UserResponseUseECoupon implements Serializable {
    public String referenceNo;
}
