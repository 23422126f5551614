/*
 * Promotion offer data in public fields; getId returns offerId as the BaseData identifier.
 */
package com.zendavel.mallsapp.android.api.models.rewards;

import com.zendavel.mallsapp.android.api.models.BaseData;
import java.io.Serializable;

/**
 * A promotion offer of the mall.
 */
public class PromotionOffer extends BaseData implements Serializable {
    public String offerId;
    public String name;
    public String imageURL;
    public String description;
    /**
     * Start and expiry dates are kept as strings; this class parses neither.
     */
    public String startDate;
    public String expiryDate;
    public boolean isFavourite;

    @Override
    public String getId() {
        return offerId;
    }
}
