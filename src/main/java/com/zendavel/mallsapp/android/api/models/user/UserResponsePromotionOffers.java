/*
 * Wraps promotion offers in one list; each PromotionOffer reports its offerId through getId.
 */
package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.rewards.PromotionOffer;
import java.io.Serializable;
import java.util.List;

/**
 * The mall's promotion offers.
 */
public class UserResponsePromotionOffers implements Serializable {
    public List<PromotionOffer> promotionOffers;
}
