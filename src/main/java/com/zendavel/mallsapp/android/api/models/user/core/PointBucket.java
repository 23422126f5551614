/*
 * The points balance and the expiry date of one group of points, both as strings.
 */
package com.zendavel.mallsapp.android.api.models.user.core;

import java.io.Serializable;

/**
 * Points that expire together.
 */
public class PointBucket implements Serializable {
    public String pointBalance;
    public String expiryDate;
}
