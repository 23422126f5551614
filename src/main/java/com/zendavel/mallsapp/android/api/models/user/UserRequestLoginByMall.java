/*
 * Login request that sends the mall id, the kind of login id, the id itself, the password and a
 * language.
 */
package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseRequest;

public class UserRequestLoginByMall extends BaseRequest {
    public String mallId;
    public String loginIdType;
    public String loginID;
    public String password;
    public String language;
}
