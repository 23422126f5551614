package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.rewards.ExclusiveOffer;
import java.io.Serializable;
import java.util.List;

/**
 * The exclusive offers open to the member.
 */
public class UserResponseExclusiveOffers implements Serializable {
    public List<ExclusiveOffer> exclusiveOffers;
}
