package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.rewards.ParkingOffer;
import java.io.Serializable;
import java.util.List;

/**
 * The mall's parking offers.
 */
public class UserResponseParkingOffers implements Serializable {
    public List<ParkingOffer> parkingOffers;
}
