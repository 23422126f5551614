package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseRequestWithSession;
import java.io.Serializable;

/**
 * Records an activity of a member.
 */
public class UserRequestCreateMemberActivity extends BaseRequestWithSession implements Serializable {
    public String activityType;
    public String remarks;
}
