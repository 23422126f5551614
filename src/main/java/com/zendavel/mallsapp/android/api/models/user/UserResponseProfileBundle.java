package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.user.core.MemberCard;
import com.zendavel.mallsapp.android.api.models.user.core.PointBucket;
import com.zendavel.mallsapp.android.api.models.user.core.ProfileDetails;
import com.zendavel.mallsapp.android.api.models.user.core.UserTransactionHistory;
import java.io.Serializable;
import java.util.List;

/**
 * The parts of the member's profile; the server fills the one the profile type asks for.
 */
public class UserResponseProfileBundle implements Serializable {
    public ProfileDetails profileDetails;
    public List<MemberCard> membershipCards;
    public List<PointBucket> pointBuckets;
    public List<UserTransactionHistory> transactionHistories;
}
