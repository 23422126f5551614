package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;
import java.util.List;

/**
 * Login at a mall: one session per club membership of the member, in a stable order that the
 * app indexes as sessionKeyBundleIndex.
 */
public class UserResponseLoginByMall implements Serializable {
    public String memberNo;
    public String sessionKey;
    public String memberClub;
    public List<SessionKeyBundle> sessionKeys;

    /**
     * The session of one club membership.
     */
    public static class SessionKeyBundle implements Serializable {
        public String memberClub;
        public String memberNo;
        public String sessionKey;
    }
}
