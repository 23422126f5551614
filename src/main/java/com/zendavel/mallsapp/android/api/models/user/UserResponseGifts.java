package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.rewards.Gift;
import java.io.Serializable;
import java.util.List;

/**
 * The gifts in the member's wallet.
 */
public class UserResponseGifts implements Serializable {
    public List<Gift> gifts;
}
