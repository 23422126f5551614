/*
 * Serializable record of one transaction history entry. Receipt details, points, spending amount
 * and timestamp are kept as strings, and any images come as a list of single-URL ImageURL
 * wrappers.
 */
package com.zendavel.mallsapp.android.api.models.user.core;

import java.io.Serializable;
import java.util.ArrayList;

public class UserTransactionHistory implements Serializable{

    public ArrayList<ImageURL> images;
    public String rewardImageUrl;
    public String actionType;
    public String receiptNo;
    public String receiptDate;
    public String point;
    public String spendingAmount;
    public String remarks;
    public String timeStamp;
    public String name;

    /**
     * Wrapper holding one image URL, so each list entry is an object rather than a bare string.
     */
    public static class ImageURL implements Serializable {
        public String imageUrl;
    }
}
