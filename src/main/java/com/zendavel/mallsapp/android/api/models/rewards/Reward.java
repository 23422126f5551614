/*
 * Holds one reward as public String fields, with rewardId as its BaseData id and one accessor that
 * picks whichever points field is set.
 */
package com.zendavel.mallsapp.android.api.models.rewards;

import com.zendavel.mallsapp.android.api.models.BaseData;

import java.io.Serializable;

public class Reward  extends BaseData implements Serializable {
    public String imageURL;
    public String rewardId;
    public String name;
    public String redemptionId;
    public String tac;
    public String isExpired;
    public String quantity;
    public String effectiveFrom;
    public String effectiveTo;
    public String expiryDate;
    public String reservedDate;
    public String status;
    public String description;
    public String brandName;
    public String location;
    public String openingHours;
    public String phone;
    public String phoneNo;
    public String website;
    public String requiredPointBalance;
    public String pointsToRedeem;
    public String remarks;
    public String stockLevel;

    @Override
    public String getId() {
        return this.rewardId;
    }

    public Reward() {

    }


    /**
     * Prefers requiredPointBalance, then pointsToRedeem, else an empty string; for example null
     * and "500" give "500", and a non-null requiredPointBalance wins even when both are set.
     */
    public String getRequiredPoints(){
        if (requiredPointBalance!=null){
            return requiredPointBalance;
        }if (pointsToRedeem!=null){
            return pointsToRedeem;
        }
        return "";
    }
}
