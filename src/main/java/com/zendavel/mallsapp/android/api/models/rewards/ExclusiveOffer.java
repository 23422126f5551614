/*
 * Holds one exclusive offer as public String fields, with from and to kept as unparsed text.
 */
package com.zendavel.mallsapp.android.api.models.rewards;

import com.zendavel.mallsapp.android.api.models.BaseData;

import java.io.Serializable;

public class  ExclusiveOffer extends BaseData implements Serializable {
    public String exclusiveOfferId;
    public String poiNo;
    public String from;
    public String to;
    public String type;
    public String enquiry;
    public String name;
    public String description;
    public String posterImageURL;
    public String imageURL;
    public String location;
    public String remarks;
    public String status;
    public String memberClub;
    public String openingHours;
    public String tags;

    /**
     * Makes exclusiveOfferId the id that BaseData callers see, so offers are identified by that
     * field alone.
     */
    @Override
    public String getId() {
        return this.exclusiveOfferId;
    }
}
