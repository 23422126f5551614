/*
 * Reward redemption request whose action code is set through chained calls: actionReserve stores
 * "1" and actionRedeem stores "2".
 */
package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseRequestWithSession;

import java.io.Serializable;

public class UserRequestRewardRedemption extends BaseRequestWithSession implements Serializable {
    public String rewardId;
    public String redemptionId;
    /**
     * Null until actionReserve or actionRedeem is called.
     */
    public String action;
    public String source;

    /**
     * Returns this, so a call like new UserRequestRewardRedemption().actionRedeem() gives a
     * request whose action is "2".
     */
    public UserRequestRewardRedemption actionReserve() {
        action = "1";
        return this;
    }

    public UserRequestRewardRedemption actionRedeem() {
        action = "2";
        return this;
    }
}
