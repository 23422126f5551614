package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseRequestWithSession;
import java.io.Serializable;

/**
 * Redeems a gift of the member.
 */
public class UserRequestRewardGift extends BaseRequestWithSession implements Serializable {
    public String giftId;
}
