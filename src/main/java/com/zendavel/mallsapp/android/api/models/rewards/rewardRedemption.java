package com.zendavel.mallsapp.android.api.models.rewards;

import java.io.Serializable;

/**
 * Result of a reward redemption: the gift that was created.
 */
public class rewardRedemption implements Serializable {
    public String giftId;
}
