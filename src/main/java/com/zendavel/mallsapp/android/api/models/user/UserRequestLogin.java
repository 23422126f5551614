package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Login with a member number or e-mail and a password.
 */
public class UserRequestLogin implements Serializable {
    public String loginID;
    public String password;
    public String language;
}
