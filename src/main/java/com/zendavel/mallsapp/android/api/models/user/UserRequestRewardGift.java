package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Redeems a gift of the member.
 */
public class UserRequestRewardGift implements Serializable {
}
