/*
 * Parking offer data in public fields; getId hands BaseData the offerId, so generic code can
 * identify the offer.
 */
package com.zendavel.mallsapp.android.api.models.rewards;

import com.zendavel.mallsapp.android.api.models.BaseData;
import java.io.Serializable;

/**
 * A parking offer for members.
 */
public class ParkingOffer extends BaseData implements Serializable {
    public String offerId;
    public String name;
    public String imageURL;
    public boolean isFavourite;

    /**
     * The identifier is offerId.
     */
    @Override
    public String getId() {
        return offerId;
    }
}
