package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * The mall's parking offers.
 */
public class UserResponseParkingOffers implements Serializable {
}
