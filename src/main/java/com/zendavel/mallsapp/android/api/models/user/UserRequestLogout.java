package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Ends the session of a member.
 */
public class UserRequestLogout implements Serializable {
    public String memberNo;
    public String sessionKey;
}
