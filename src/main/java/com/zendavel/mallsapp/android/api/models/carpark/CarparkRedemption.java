/*
 * Plain fields describing one carpark redemption, with no behaviour. Every value, including
 * freeMinutes, is kept as a String.
 */
package com.zendavel.mallsapp.android.api.models.carpark;

public class CarparkRedemption {
    public String mallId;
    public String locationId;
    public String source;
    public String entryMethod;
    public String cardNo;
    public String sessionKey;
    public String memberNo;
    public String memberClub;
    public String rewardId;
    public String freeMinutes;
    public String remarks;
}
