package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.rewards.Reward;
import java.io.Serializable;
import java.util.List;

/**
 * The rewards the member can redeem.
 */
public class UserResponseRewards implements Serializable {
    public List<Reward> rewards;
}
