/*
 * Member suspension request that declares its own language, session, member and club fields and
 * adds free-text remarks.
 */
package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseRequest;

import java.io.Serializable;

public class UserRequestMemberSuspend extends BaseRequest implements Serializable {
    // Basic
    public String touchpoint;
    public String language;
    public String sessionKey;
    public String memberNo;
    public String memberClub;
    // Specific
    public String remarks;

}
