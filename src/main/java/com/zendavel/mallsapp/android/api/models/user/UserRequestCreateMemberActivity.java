package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Records an activity of a member.
 */
public class UserRequestCreateMemberActivity implements Serializable {
}
