package com.zendavel.mallsapp.android.api.models;

import java.io.Serializable;

/**
 * Request body sent on behalf of a signed-in member.
 */
public class BaseRequestWithSession extends BaseRequest implements Serializable {
    public String memberNo;
    public String sessionKey;
    public String memberClub;
}
