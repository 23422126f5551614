package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * The member's coupons.
 */
public class UserResponseCoupons implements Serializable {
}
